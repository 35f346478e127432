/*
 * Backs an activity list screen: paging the list, and liking, unliking or joining an activity.
 * Each method builds a request param, signs it with CommonUtils.getMapParams, and maps it again
 * for its apiHelper endpoint. It then subscribes through RxJavaHelper and forwards the success
 * result to ActivityView through the nullable view. The calls are independent and keep no state in
 * the presenter.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ActivityListBean
import cn.dormevia.feng.bean.JoinNumResp
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.ActivityIdParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.ActivityView

class ActivityPresenter(view: ActivityView) : BasePresenter<ActivityView>(view) {
    fun getActivityList(page: Int, size: Int) {
        val pageSize = PageSizeParam()
        pageSize.page = page
        pageSize.size = size
        // For page=2 and size=10, the param carries those two values plus a sign computed from the
        // param before sign was assigned.
        pageSize.sign = CommonUtils.getMapParams(pageSize)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getActivityList(CommonUtils.getMapParams(pageSize)), object : DataCallback<ActivityListBean>() {
            override fun onSuccess(bean: ActivityListBean) {
                view?.getActivityList(bean)
            }
        })
    }

    fun like(id: Long) {
        val likeParam = LikeParam()
        // type is fixed at 5, as in ActivityDetailPresenter. like and unLike differ only in the
        // endpoint they call.
        likeParam.type = 5
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
                view?.like()
            }
        })
    }

    fun unLike(id: Long) {
        val likeParam = LikeParam()
        likeParam.type = 5
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
                view?.unLike()
            }
        })
    }

    fun join(id: Long) {
        val ideditParam = ActivityIdParam()
        ideditParam.activeId = id
        ideditParam.sign = CommonUtils.getMapParams(ideditParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.joinActivity(CommonUtils.getMapParams(ideditParam)), object : DataCallback<JoinNumResp>() {
            // This override takes a nullable JoinNumResp. When bean?.result is null the view
            // receives 0; for example, a result of 12 is passed on as 12.
            override fun onSuccess(bean: JoinNumResp?) {
                view?.join(bean?.result ?: 0)
            }
        })
    }
}
