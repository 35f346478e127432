/*
 * Presenter for publishing a video that joins another under parentId: it obtains an upload token,
 * uploads a cover image and submits the join request with video id, description and cover. Each
 * result goes to PublishRemoteVideoView. Each method signs a fresh param object with
 * CommonUtils.getMapParams, builds the request map again and subscribes through RxJavaHelper. All
 * three override onError to let DataCallback handle the failure first and then call view.error(),
 * so the view has one failure path for every step.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.PublishVideoParam
import cn.dormevia.feng.request.UploadTokenParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.PublishRemoteVideoView

import okhttp3.MultipartBody

class PublishRemoteVideoPresenter(view: PublishRemoteVideoView) : BasePresenter<PublishRemoteVideoView>(view) {
    /**
     * 发布参与视频
     */
    fun publish(parentId: Long, videoId: String, description: String, indexPic: String) {
        // indexPic is assigned unconditionally here, so an empty string is sent as is, unlike
        // PublishFriendCirclePresenter.publish, which skips an empty cover.
        val param = PublishVideoParam()
        param.videoId = videoId
        param.parentId = parentId
        param.description = description
        param.indexPic = indexPic
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .joinVideo(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(view?.getViewContext()) {
            override fun onSuccess(response: BaseBean) {
                val view = view
                view?.publish(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val view = view
                view?.error()
            }
        })
    }

    /**
     * 获取上传token
     */
    fun getUploadToken(fileName: String, type: Int) {
        val param = UploadTokenParam()
        param.fileName = fileName
        param.type = type
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getUploadToken(CommonUtils.getMapParams(param)), object : DataCallback<UploadTokenBean>() {
            override fun onSuccess(response: UploadTokenBean) {
                val view = view
                view?.getUploadToken(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val view = view
                view?.error()
            }
        })
    }

    /**
     * 图片上传
     */
    fun getUpload(file: List<MultipartBody.Part>) {
        // Only sign is set on this BaseParam; the image goes in the multipart parts passed next to
        // the signed map.
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getUpload(CommonUtils.getMapParams(param), file), object : DataCallback<PictureBean>(view?.getViewContext()) {
            override fun onSuccess(response: PictureBean) {
                // The PictureBean is handed over unchanged, and reading values out of it is left
                // to the view.
                view.getUpload(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val view = view
                view?.error()
            }
        })
    }
}
