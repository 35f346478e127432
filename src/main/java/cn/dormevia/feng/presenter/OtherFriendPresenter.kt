/*
 * Drives another user's feed screen, where it loads a page of their posts and likes or unlikes a
 * post. Every method builds and signs a request object, hands the API observable to RxJavaHelper,
 * and on success calls back into OtherFriendView through a nullable view reference. Only onSuccess
 * is overridden, so this class does nothing with a failed request.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.UserIdPageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherFriendView

/**
 * 其他人动态页面 Presenter
 */
class OtherFriendPresenter(view: OtherFriendView) : BasePresenter<OtherFriendView>(view) {

    /**
     * 获取他人动态分页列表
     */
    fun getFriendCircleList(page: Int, size: Int, target_user_id: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        // The target user's id goes into the userId field, the same UserIdPageSizeParam field that
        // the other user-scoped list requests fill.
        param.userId = target_user_id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherFriendCircleListBean(CommonUtils.getMapParams(param)), object : DataCallback<FriendCircleListBean>() {
            override fun onSuccess(response: FriendCircleListBean) {
                view?.getFriendCircle(response)
            }
        })
    }

    /**
     * 点赞
     */
    fun like(targetId: Long) {
        val param = LikeParam()
        // The like type is fixed at 8 here, so this presenter only likes one kind of object, and
        // unLike uses the same value so the two requests address the same target.
        param.type = 8
        param.objectId = targetId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.like()
            }
        })
    }

    /**
     * 取消点赞
     */
    fun unLike(targetId: Long) {
        val param = LikeParam()
        param.type = 8
        param.objectId = targetId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })
    }


}
