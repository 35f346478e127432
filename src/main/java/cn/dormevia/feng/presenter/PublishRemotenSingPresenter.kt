/*
 * Sends two signed requests for a remote sing: postFile uploads multipart image parts and hands
 * the returned PicturesBean to the view, and publish sends a filled PublishSingParam to the
 * joinSing endpoint. Neither method keeps state; each builds a fresh param, signs it, and routes
 * success to a view callback and failure to view.error().
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.PublishSingParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.PublishRemoteSingView
import okhttp3.MultipartBody

/**
 * 发布远程K歌的Presenter
 */
class PublishRemotenSingPresenter(view: PublishRemoteSingView) : BasePresenter<PublishRemoteSingView>(view) {

    fun postFile(requestImgPart: List<MultipartBody.Part>) {
        // The upload carries only a bare BaseParam besides the parts, so sign is the only field
        // set before the request map is built.
        var param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.postFile(
                CommonUtils.getMapParams(param),
                requestImgPart), object : DataCallback<PicturesBean>(view?.viewContext) {
            override fun onSuccess(response: PicturesBean) {
                view.postFile(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

    fun publish(chorusId: Long, name: String, picUrl: String, audioId: String, accompanyId: Long) {
        var param = PublishSingParam()
        param.chorusId = chorusId
        param.name = name
        param.picUrl = picUrl
        param.audioId = audioId
        param.accompanyId = accompanyId
        // sign is assigned after every other field and before the request map is built, so the map
        // passed to joinSing is made from the fully filled param.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.joinSing(
                CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>(view?.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        view?.publish(response)
                    }

                    // super.onError runs first, then the view is told through error(); the view
                    // call is skipped when view is null.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.error()
                    }
                })
    }

}
