/*
 * Presenter that sends three signed requests, and hands each successful result to its
 * OtherRemoteVideoView: one for another user's remote video list, one to like a video and one to
 * unlike it. Every method fills a fresh request object and stores CommonUtils.getMapParams of it
 * in sign. It then builds the map again for the API call and subscribes through RxJavaHelper. Only
 * onSuccess is overridden, so failures get DataCallback's default handling.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyRemoteVideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.UserIdPageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherRemoteVideoView

class OtherRemoteVideoPresenter(view: OtherRemoteVideoView) : BasePresenter<OtherRemoteVideoView>(view) {
    /**
     * 获取指定用户的视频列表
     */
    fun getCollectRemoteVideo(page: Int, size: Int, id: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        param.userId = id
        // sign is computed from the object first; the map sent to the API is then built from the
        // same object after sign has been assigned.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getOtherRemoteVideo(CommonUtils.getMapParams(param)), object : DataCallback<MyRemoteVideoListBean>() {
            override fun onSuccess(response: MyRemoteVideoListBean) {
                // The view property is read once into a local; if it is null the response is
                // dropped and nothing else happens.
                val view = view
                view?.getCollectRemoteVideo(response)
            }
        })
    }

    /**
     * 点赞
     */
    fun like(id: Long) {
        val param = LikeParam()
        // like and unLike share the fixed type 6, so both requests name the same kind of object
        // for a given id.
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                val view = view
                view?.like()
            }
        })
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                val view = view
                view?.unLike()
            }
        })
    }
}
