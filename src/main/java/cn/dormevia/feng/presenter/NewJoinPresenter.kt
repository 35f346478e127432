/*
 * Presenter for a list of newly joined users that also follows and unfollows a user from that
 * list. Each method fills a param object, sets its sign from CommonUtils.getMapParams, rebuilds
 * the map for the apiHelper call, and subscribes through RxJavaHelper. The view is told only on
 * success, through view?., and follow and cancelFollow report no data back.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.NewJoinParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.NewJoinView

class NewJoinPresenter(view: NewJoinView) : BasePresenter<NewJoinView>(view) {

    /**
     * 关注
     */
    fun follow(id: Long) {
        val param = TargetIdParam()
        // The id is sent as targetUserId, meaning the user who is followed, not the current user.
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        // follow() carries no id, so the view must track which row to update.
                        view?.follow()
                    }
                })
    }

    /**
     * 取消关注
     */
    fun cancelFollow(id: Long) {
        val param = TargetIdParam()
        // The request has the same shape as follow, so one targetUserId can be followed and then
        // unfollowed.
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        view?.cancelFollow()
                    }
                })
    }

    /**
     * 获取新成员
     */
    fun getNewJoin(page: Int, size: Int, type: Int) {
        val param = NewJoinParam()
        param.page = page
        param.size = size
        // type is passed as given, and the list is otherwise shaped by page and size.
        param.type = type
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getNewJoin(CommonUtils.getMapParams(param)),
                object : DataCallback<HomeUserListBean>() {
                    override fun onSuccess(response: HomeUserListBean?) {
                        // The HomeUserListBean may be null here, and is passed on without a check.
                        view?.getNewJoin(response)
                    }
                })
    }
}
