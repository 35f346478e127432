/*
 * Loads the user's collected and liked audio works, page by page, and likes or unlikes one work.
 * Each method builds a signed param, subscribes to the apiHelper request through RxJavaHelper and
 * forwards only successful responses to the view. Unlike the other presenters, the like type here
 * comes from the caller, so one presenter can serve more than one kind of object.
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
import cn.dormevia.feng.view.CollectWorkView

class CollectWorkPresenter(view: CollectWorkView) : BasePresenter<CollectWorkView>(view) {

    fun getAudio1(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // The request map on the next line is built after sign is set, so it is taken from the
        // signed param. Moving this line below that call would change what is sent.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCollectWorkAudios(CommonUtils.getMapParams(param)),
            object : DataCallback<RecommendAudioBean>() {
                override fun onSuccess(response: RecommendAudioBean) {
                    // The safe call skips delivery when the view is null. Failures never reach
                    // this override.
                    view?.getAudio1(response)
                }
            })
    }

    /**
     * This method fetches liked works, but they go to the view through getAudio1, the same
     * callback as the collected list.
     */
    fun getAudio2(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getLikeWorkAudios(CommonUtils.getMapParams(param)),
            object : DataCallback<RecommendAudioBean>() {
                override fun onSuccess(response: RecommendAudioBean) {
                    view?.getAudio1(response)
                }
            })
    }

    /**
     * type is sent as given with no check. A caller should pass the same type to like and unLike
     * for a given id so the unlike hits the same record.
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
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

    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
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
