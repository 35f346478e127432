/*
 * Presenter for another user's works: it loads that user's videos and audios page by page and
 * likes or unlikes an item, forwarding each successful response to OtherWorkView. Each call builds
 * a new request object, sets sign from CommonUtils.getMapParams, passes a freshly built map to the
 * matching API method and subscribes via RxJavaHelper. Videos and audios use the same
 * UserIdPageSizeParam but different endpoints, so the view receives a WorkVideoBean or a
 * RecommendAudioBean. No method here overrides onError, so none of them forwards a failure to the
 * view.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.WorkVideoBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.UserIdPageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherWorkView

class OtherWorkPresenter(view: OtherWorkView) : BasePresenter<OtherWorkView>(view) {
    /**
     * 获取指定用户的作品视频
     */
    fun getWorkVideo(page: Int, size: Int, id: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        param.userId = id
        // All paging fields are assigned before getMapParams runs for sign, so that call sees the
        // final page, size and userId.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getOtherWorkVideos(CommonUtils.getMapParams(param)), object : DataCallback<WorkVideoBean>() {
            override fun onSuccess(response: WorkVideoBean) {
                val view = view
                view?.getWorkVideo(response)
            }
        })
    }

    /**
     * 获取指定用户的作品音频
     */
    fun getWorkAudio(page: Int, size: Int, id: Long) {
        val param = UserIdPageSizeParam()
        param.page = page
        param.size = size
        param.userId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getOtherWorkAudios(CommonUtils.getMapParams(param)), object : DataCallback<RecommendAudioBean>() {
            override fun onSuccess(response: RecommendAudioBean) {
                val view = view
                view?.getWorkAudio(response)
            }
        })
    }

    /**
     * 点赞
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        // Here the type comes from the caller, unlike the fixed value in
        // OtherRemoteVideoPresenter. When calling unLike for an item, pass the same value that was
        // used for like.
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                // Only the fact of success is passed on; the BaseBean response is not given to the
                // view.
                val view = view
                view?.like()
            }
        })
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                val view = view
                view?.unLike()
            }
        })
    }
}
