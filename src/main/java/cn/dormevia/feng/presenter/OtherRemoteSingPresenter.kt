/*
 * Backs another user's song-request video screen. It loads pages of that user's videos or of liked
 * videos, and likes or unlikes a video. Every method signs a request object, runs one API call
 * through RxJavaHelper and reports success to OtherRemoteSingView through a nullable view
 * reference. No state is kept, so calls may come in any order.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeTypeParam
import cn.dormevia.feng.request.UserIdPageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherRemoteSingView

/**
 * 其他人的点唱页面 Presenter
 */
class OtherRemoteSingPresenter(view: OtherRemoteSingView) : BasePresenter<OtherRemoteSingView>(view) {

    /**
     * 获取点唱视频列表
     */
    fun getCollectRemoteSing(page: Int, size: Int, id: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        // The id argument is sent as userId and selects whose list is returned.
        param.userId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherRemoteSing(CommonUtils.getMapParams(param)), object : DataCallback<RecommendAudioBean>() {
            override fun onSuccess(response: RecommendAudioBean) {
                view?.getCollectRemoteSing(response)
            }
        })
    }

    /**
     * 获取喜欢点唱视频列表
     */
    fun getLikeRemoteSing(page: Int, size: Int){
        // No user id is set here, so this request carries only paging and the signature.
        val param = PageSizeTypeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getLikeRemoteSing(CommonUtils.getMapParams(param)), object : DataCallback<RecommendAudioBean>() {
            override fun onSuccess(response: RecommendAudioBean) {
                // Liked results come back through getCollectRemoteSing, the same view callback as
                // the user's own list. The view therefore receives both lists on one path and
                // cannot tell them apart from the call alone.
                view?.getCollectRemoteSing(response)
            }
        })
    }

    /**
     * 点赞
     */
    fun like(targetId: Long) {
        val param = LikeParam()
        // The like type is fixed at 7 here, and unLike repeats it so both requests target the same
        // kind of object.
        param.type = 7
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
    fun unLike(targetId: Long) {
        val param = LikeParam()
        param.type = 7
        param.objectId = targetId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })

    }

}
