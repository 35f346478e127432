/*
 * Backs a collected-audio list with like and unlike actions. Each method fills and signs a request
 * param, sends it through the shared API on the RxJava helper, and forwards the success result to
 * one view callback. Unlike the activity and friend presenters, the like type here is supplied by
 * the caller.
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
import cn.dormevia.feng.view.CollectAudioView

class CollectAudioPresenter(view : CollectAudioView) : BasePresenter<CollectAudioView>(view) {

    /**
     * Fetches one page of the user's collected audio and passes the RecommendAudioBean, possibly
     * null, to view.getAudio1.
     */
    fun getAudio1(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyCollectAudio1(CommonUtils.getMapParams(param)),
                object : DataCallback<RecommendAudioBean>() {

                    override fun onSuccess(response: RecommendAudioBean?) {
                        view?.getAudio1(response)
                    }
                })
    }

    /**
     * type comes from the caller, so one presenter can like different kinds of items; the caller
     * must pass the same type to unLike to reverse it.
     */
    fun like(id : Long, type : Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean?) {
                        view?.like()
                    }
                })
    }

    fun unLike(id : Long, type : Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean?) {
                        // As with like, only a bare notification reaches the view; the id is not
                        // echoed back.
                        view?.unLike()
                    }
                })
    }
}
