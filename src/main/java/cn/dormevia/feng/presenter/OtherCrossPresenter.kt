/*
 * Backs another user's video list screen, where it loads one page of their videos and likes or
 * unlikes an item. Each method fills a request object, signs it and sends it through
 * RetrofitHelper's API, with RxJavaHelper subscribing. Only onSuccess is overridden, and it
 * forwards to one OtherCrossView method through a nullable view reference, so a response that
 * arrives after the view is gone is dropped. The methods keep no state and may be called in any
 * order.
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
import cn.dormevia.feng.view.OtherCrossView

/**
 * 其他人的直播视频页面 Presenter
 */
class OtherCrossPresenter(viewCollect: OtherCrossView) : BasePresenter<OtherCrossView>(viewCollect) {

    /**
     * 获取点唱视频列表
     */
    fun getAudio1(page: Int, size: Int, userId: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        param.userId = userId
        // The sign is stored before the map is rebuilt for the call on the next line, so the map
        // that is sent is built from the object after sign already holds its value.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherCross(CommonUtils.getMapParams(param)), object : DataCallback<RecommendAudioBean>() {
            override fun onSuccess(response: RecommendAudioBean) {
                view?.getAudio(response)
            }
        })
    }

    /**
     * 点赞
     */
    fun like(targetId: Long, type: Int) {
        val param = LikeParam()
        // Here the type comes from the caller rather than being fixed, so unLike needs the same
        // type value for both requests to address the same object.
        param.type = type
        param.objectId = targetId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.like()
            }
        })
    }

    /**
     * 取消点赞
     */
    fun unLike(targetId: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = targetId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })
    }

}
