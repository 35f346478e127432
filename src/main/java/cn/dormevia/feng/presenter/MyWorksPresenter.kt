/*
 * Presenter for the user's own works: paged video and audio lists, plus like and unlike for an
 * item whose type the caller chooses. Each method fills a param, sets sign from
 * CommonUtils.getMapParams, builds the map again for the apiHelper call, and subscribes through
 * RxJavaHelper. Results reach MyWorksView only from onSuccess and through view?., so a null view
 * is skipped.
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
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyWorksView

class MyWorksPresenter(view: MyWorksView) : BasePresenter<MyWorksView>(view) {

    /**
     * 我的作品 视频
     */
    fun getWorkVideo(page: Int, size: Int) {
        // Video and audio both use PageSizeParam, so their paging inputs are the same and only the
        // endpoint and the bean type differ.
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // sign must be set before the map is rebuilt on the next line, or the request would go out
        // without it.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getWorkVideos(CommonUtils.getMapParams(param)),
                object : DataCallback<WorkVideoBean>() {
                    override fun onSuccess(response: WorkVideoBean?) {
                        view?.getWorkVideo(response)
                    }
                })
    }

    /**
     * 获取我的作品 音频
     */
    fun getWorkAudio(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getWorkAudios(CommonUtils.getMapParams(param)),
                object : DataCallback<RecommendAudioBean>() {
                    override fun onSuccess(response: RecommendAudioBean?) {
                        // The audio list arrives as RecommendAudioBean, the same bean type
                        // OtherAudioPresenter uses for its audio list.
                        view?.getWorkAudio(response)
                    }
                })
    }

    /**
     * 点赞
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        // The caller supplies type here instead of a fixed value, and the value is passed through
        // unchecked.
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        // like() gets no id and no response, so the view has to know for itself
                        // which item it changed.
                        view?.like()
                    }
                })
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        // The param is built the same way as in like, so the same id and type pair undoes a like.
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
