/*
 * Handles another user's profile page: fetching their info, and following or unfollowing them.
 * Each method signs a one-field request object, subscribes to its API call through RxJavaHelper
 * and, on success, calls the matching OtherView method through a nullable reference. Follow and
 * cancelFollow report no data, so any change to the follow state shown on screen is left to the
 * view.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.OtherBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.request.UserIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherView

/**
 * 其他人个人 Presenter
 */
class OtherPresenter(view: OtherView) : BasePresenter<OtherView>(view) {

    /**
     * 获取他人信息
     */
    fun getOther(target_user_id: Long) {
        val param = UserIdParam()
        param.userId = target_user_id
        // The sign is stored before the second getMapParams call, so the map passed to
        // getOtherInfo is built from the already signed object.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherInfo(CommonUtils.getMapParams(param)), object : DataCallback<OtherBean>() {
            override fun onSuccess(response: OtherBean) {
                view?.getOther(response)
            }
        })
    }

    /**
     * 关注他人
     */
    fun follow(target_user_id: Long) {
        val param = TargetIdParam()
        param.targetUserId = target_user_id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.follow()
            }
        })
    }

    /**
     * 取消关注他人
     */
    fun cancelFollow(target_user_id: Long) {
        val param = TargetIdParam()
        // Follow and cancelFollow send the same request shape and differ only in which API method
        // they call.
        param.targetUserId = target_user_id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.cancelFollow()
            }
        })
    }


}
