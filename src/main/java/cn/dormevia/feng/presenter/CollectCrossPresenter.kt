/*
 * Backs a list of the user's cross items with two sources, collected and liked, plus like and
 * unlike. Every request fills a PageSizeParam or LikeParam, sets its sign, rebuilds the request
 * map and subscribes through the RxJava helper. Both list calls report to the same view callback.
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
import cn.dormevia.feng.view.CollectCrossView

/**
 * The constructor argument is named viewCollect, but the methods reach it through the view
 * property of BasePresenter.
 */
class CollectCrossPresenter(viewCollect : CollectCrossView) : BasePresenter<CollectCrossView>(viewCollect) {

    /**
     * Despite its name, getAudio1 loads collected cross items through getMyCollectCross, not
     * audio.
     */
    fun getAudio1(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyCollectCross(CommonUtils.getMapParams(param)),
                object : DataCallback<RecommendAudioBean>() {

                    override fun onSuccess(response: RecommendAudioBean?) {
                        view?.getAudio(response)
                    }
                })
    }

    /**
     * getAudio loads liked cross items through getMyLikeCross and reports to the same
     * view.getAudio as getAudio1, so the view must remember which list it asked for.
     */
    fun getAudio(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyLikeCross(CommonUtils.getMapParams(param)),
                object : DataCallback<RecommendAudioBean>() {

                    override fun onSuccess(response: RecommendAudioBean?) {
                        view?.getAudio(response)
                    }
                })
    }

    /**
     * type is passed by the caller, so each like and its matching unLike must use the same value
     * for the same id.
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
                        view?.unLike()
                    }
                })
    }
}
