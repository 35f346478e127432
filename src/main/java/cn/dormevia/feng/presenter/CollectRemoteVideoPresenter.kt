/*
 * Requests the user's collected and liked remote-video lists, page by page, and likes or unlikes
 * one video. Each method builds a param, sets its sign from a map of that param, builds the map
 * again for the request, subscribes through RxJavaHelper and forwards only successful responses to
 * the view. Both list calls report through getCollectRemoteVideo, and the like calls share type 6.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyRemoteVideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeTypeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.CollectRemoteVideoView

class CollectRemoteVideoPresenter(view: CollectRemoteVideoView) :
    BasePresenter<CollectRemoteVideoView>(view) {

    fun getCollectRemoteVideo(page:Int,size:Int) {
        val param = PageSizeTypeParam()
        param.page = page
        param.size = size
        // The request map on the next line is built only after sign is assigned, so that map
        // reflects the param with sign included. Keep this order.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCollectRemoteVideo(CommonUtils.getMapParams(param)),
            object : DataCallback<MyRemoteVideoListBean>() {
                override fun onSuccess(response: MyRemoteVideoListBean) {
                    // When view is null the response is dropped. Errors never reach this callback
                    // because only onSuccess is overridden.
                    view?.getCollectRemoteVideo(response)
                }
            })
    }

    fun getLikeRemoteVideo(page:Int,size:Int) {
        val param = PageSizeTypeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getLikeRemoteVideo(CommonUtils.getMapParams(param)),
            object : DataCallback<MyRemoteVideoListBean>() {
                override fun onSuccess(response: MyRemoteVideoListBean) {
                    // The liked list uses the collected list's view method, so the view alone has
                    // to tell the two pages apart.
                    view?.getCollectRemoteVideo(response)
                }
            })
    }

    fun like(id:Long) {
        val param = LikeParam()
        // Both like and unLike use type 6. If one changes, the other must change too, or unLike
        // would address a different kind of object.
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.like()
                }
            })
    }

    fun unLike(id:Long) {
        val param = LikeParam()
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.unLike()
                }
            })
    }
}
