/*
 * Requests a paged list of liked audio and sends like and unlike requests through the shared
 * Retrofit API and RxJava subscriber, passing each successful result to the bound LikeAudioView.
 * Each method follows the same steps: fill a request param, set its sign from
 * CommonUtils.getMapParams, then subscribe with the param map. Only onSuccess is overridden, so
 * failures take DataCallback's default handling.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.LikeAudioView

class LikeAudioPresenter(view: LikeAudioView) : BasePresenter<LikeAudioView>(view) {

    fun getAudio1(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // The sign is computed from param after page and size are assigned, so any new request
        // field must be set above this line to be included when the sign is computed.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyLikeAudio1(CommonUtils
            .getMapParams(param)), object : DataCallback<RecommendAudioBean>(){
            override fun onSuccess(response: RecommendAudioBean?) {
                view?.getAudio1(response)
            }
        })
    }

    /**
     * like and unLike differ only in the endpoint and the view callback. The view is told only
     * that the request succeeded, and the BaseBean response is discarded.
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                view?.like()
            }
        })
    }

    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                view?.unLike()
            }
        })
    }
}
