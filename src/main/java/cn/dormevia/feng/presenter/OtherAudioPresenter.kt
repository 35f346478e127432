/*
 * Presenter for another user's audio list, plus like and unlike of an item with a type the caller
 * chooses. Each method fills a param object, stores CommonUtils.getMapParams of it in sign, builds
 * the map again for the apiHelper call, and subscribes through RxJavaHelper. Results reach
 * OtherAudioView only from onSuccess and through view?., so a null view is skipped and failures
 * are not passed to it.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.UserIdPageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherAudioView

class OtherAudioPresenter(view: OtherAudioView) : BasePresenter<OtherAudioView>(view) {

    /**
     * Loads a page of another user's audio, where id is that user's id, not an audio id.
     */
    fun getAudio1(page: Int, size: Int, id: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        // userId chooses whose audio is listed, while page and size chose the page.
        param.userId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherAudio(CommonUtils.getMapParams(param)),
                object : DataCallback<RecommendAudioBean>() {
                    override fun onSuccess(response: RecommendAudioBean?) {
                        // The RecommendAudioBean may be null, and is passed on unchecked.
                        view?.getAudio1(response)
                    }
                })
    }

    /**
     * 点赞
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        // type comes from the caller, so this presenter sets no fixed value for it.
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        // like() gets no response or id, so the view keeps track of which item
                        // changed.
                        view?.like()
                    }
                })
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        // The same id and type pair as in like is needed here to undo that like.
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
