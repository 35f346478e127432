/*
 * MakeSingPresenter drives a MakeSingView through three signed network calls: fetching a chorus
 * detail, asking the server to blend two audio ids, and getting an upload token for a file name.
 * Each call builds a parameter bean and signs it with CommonUtils.getMapParams. It then subscribes
 * via RxJavaHelper and forwards the response object to the view.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.BlendBean
import cn.dormevia.feng.bean.SingDetailBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BlendParam
import cn.dormevia.feng.request.CourseIdTypeParam
import cn.dormevia.feng.request.UploadTokenParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MakeSingView

class MakeSingPresenter(view: MakeSingView) : BasePresenter<MakeSingView>(view) {
    fun getSingDetail(chorusId: Long, type: Int) {
        val requestBean= CourseIdTypeParam()
        requestBean.chorusId=chorusId
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getSingDetail(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<SingDetailBean>(view?.getViewContext()) {
                    override fun onSuccess(data: SingDetailBean?) {
                        view?.getSingDetail(data)
                    }
                })
    }

    fun blend(audioId: String, videoId: String) {
        val requestBean= BlendParam()
        // audioId becomes originalAudioId and the videoId argument becomes joinAudioId, so the
        // argument order decides which id is sent as the original.
        requestBean.originalAudioId=audioId
        requestBean.joinAudioId=videoId
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.blend(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<BlendBean>() {
                    override fun onSuccess(data: BlendBean?) {
                        view?.blend(data)
                    }
                    // A blend failure reaches view.error only after DataCallback's own onError has
                    // run.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view!!.error()
                    }
                })
    }

    fun getUploadToken(fileName: String, type: Int) {
        val requestBean= UploadTokenParam()
        // fileName and type are both set before signing so both are covered by sign; failures go
        // to the same view.error as blend.
        requestBean.fileName=fileName
        requestBean.type=type
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getUploadToken(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<UploadTokenBean>() {
                    override fun onSuccess(data: UploadTokenBean?) {
                        view?.getUploadToken(data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.error()
                    }
                })
    }
}
