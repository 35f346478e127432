/*
 * Presenter that loads a paged list of the user's remote videos and sends like and unlike requests
 * for a video. Each method follows the same path: it fills a request param object, stores
 * CommonUtils.getMapParams of it in sign, builds the map again for the matching apiHelper call,
 * and subscribes through RxJavaHelper with a DataCallback. The view is called only from onSuccess,
 * through view?., so nothing is called when the view is null.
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
import cn.dormevia.feng.view.MyRemoteVideoView

class MyRemoteVideoPresenter(view: MyRemoteVideoView) : BasePresenter<MyRemoteVideoView>(view) {


    /**
     * page, size and type are sent as given, and the response goes to the view unchecked, so it
     * may be null.
     */
    fun getMyRemoteVideoList(page: Int, size: Int, type: Int) {
        val param = PageSizeTypeParam()
        param.page = page
        param.size = size
        param.type = type
        // sign is set before getMapParams runs a second time, so the map handed to the API is
        // built from the param with sign already filled in.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyRemoteVideo(CommonUtils.getMapParams(param)),
            object : DataCallback<MyRemoteVideoListBean>() {
                override fun onSuccess(response: MyRemoteVideoListBean?) {
                    view?.getMyRemoteVideoList(response)
                }
            })
    }

    fun like(id: Long) {
        val param = LikeParam()
        // like always sends the fixed type 6 with the video id as objectId, while the caller
        // supplies the id.
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        view?.like()
                    }
                })
    }

    fun unLike(id: Long) {
        val param = LikeParam()
        // The param is the same as in like, so the two calls differ only in the endpoint they hit
        // and the view method they call.
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        // unLike passes nothing back, so any per-item state has to be kept by the
                        // view.
                        view?.unLike()
                    }
                })
    }
}
