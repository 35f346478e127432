/*
 * Drives publishing a video comment: getUploadToken asks the server for a token for a named file
 * of a given type, getUpload sends multipart parts and returns a PictureBean, and publish submits
 * the comment with a file id and an optional cover picture. The presenter holds no state between
 * calls, so the view supplies each method's inputs and receives each result through a matching
 * callback, with error() on failure.
 */
package cn.dormevia.feng.presenter

import android.text.TextUtils
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.PublishVideoCommentParam
import cn.dormevia.feng.request.UploadTokenParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.PublishVideoCommentView
import okhttp3.MultipartBody

class PublishVideoCommentPresenter(view: PublishVideoCommentView) : BasePresenter<PublishVideoCommentView>(view) {

    fun getUploadToken(fileName: String, type: Int) {
        val param = UploadTokenParam()
        param.fileName = fileName
        param.type = type
        // sign is filled before the request map is built, so the map passed to the API is made
        // from the param with sign already set.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getUploadToken(
                CommonUtils.getMapParams(param)), object : DataCallback<UploadTokenBean>() {
            override fun onSuccess(response: UploadTokenBean) {
                view?.getUploadToken(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

    /**
     * 点评发布
     */
    fun publish(indexPic: String, commentId: Long, fileId: String, videoType: Int) {
        val param = PublishVideoCommentParam()
        param.commentId = commentId
        param.fileId = fileId
        param.videoType = videoType
        // TextUtils.isEmpty treats null and a zero-length string alike, so indexPic stays unset
        // unless the caller gives a cover; for example publish("", 5, f, 1) sends commentId 5,
        // fileId f and videoType 1 with no cover.
        if (!TextUtils.isEmpty(indexPic)) {
            param.indexPic = indexPic
        }
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.publishVideoComment(
                CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.publish(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

    fun getUpload(file: List<MultipartBody.Part>) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getUpload(
                CommonUtils.getMapParams(param),
                file), object : DataCallback<PictureBean>(view?.viewContext) {
            override fun onSuccess(response: PictureBean) {
                view.getUpload(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

}
