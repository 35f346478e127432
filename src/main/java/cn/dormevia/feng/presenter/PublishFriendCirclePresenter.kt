/*
 * Presenter behind publishing a friend-circle post: it asks for an upload token for a file,
 * uploads images as multipart parts in two forms, and publishes the post with its content and file
 * list. Every request is a param object whose sign is set from CommonUtils.getMapParams before the
 * request map is built again; each is subscribed through RxJavaHelper, and its result goes to
 * PublishFriendCircleView. getUploadToken, publish and getUpload also call view.error() after
 * DataCallback's own onError runs; postFile does not override onError. The two upload calls pass
 * the view's context into DataCallback, while the other two use its no-argument constructor.
 */
package cn.dormevia.feng.presenter

import android.text.TextUtils

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.PublishFriendParam
import cn.dormevia.feng.request.UploadTokenParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.PublishFriendCircleView

import okhttp3.MultipartBody

class PublishFriendCirclePresenter(view: PublishFriendCircleView) : BasePresenter<PublishFriendCircleView>(view) {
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
                // super.onError runs first, so DataCallback's default handling happens before the
                // view is told through error().
                super.onError(e)
                val view = view
                view?.error()
            }
        })
    }

    /**
     * 发布朋友圈
     */
    fun publish(indexPic: String, content: String, type: Int, files: String, videoType: Int) {
        val param = PublishFriendParam()
        param.content = content
        param.type = type
        param.files = files
        param.videoType = videoType
        // An empty indexPic leaves param.indexPic at whatever PublishFriendParam starts with,
        // rather than sending an empty string.
        if (!TextUtils.isEmpty(indexPic)) {
            param.indexPic = indexPic
        }
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .publishFriend(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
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
     * 上传文件
     */
    fun postFile(requestImgPart: List<MultipartBody.Part>) {
        // Only sign is set on this BaseParam; the file data travels in requestImgPart, passed
        // alongside the signed map.
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .postFile(CommonUtils.getMapParams(param), requestImgPart), object : DataCallback<PicturesBean>(view?.getViewContext()) {
            override fun onSuccess(response: PicturesBean) {
                // postFile yields a PicturesBean for the list of parts, while getUpload below
                // yields a single PictureBean.
                view.postFile(response)
            }
        })
    }

    /**
     * 图片上传
     */
    fun getUpload(file: List<MultipartBody.Part>) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getUpload(CommonUtils.getMapParams(param), file), object : DataCallback<PictureBean>(view?.getViewContext()) {
            override fun onSuccess(response: PictureBean) {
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
