/*
 * Fetches the user's music list page by page and likes or unlikes an item, passing each successful
 * result to MyMusicView. All three methods share one pattern: fill a request object, set its sign,
 * build the request map again and subscribe through RxJavaHelper. Each call uses its own request
 * object, so nothing is shared and calls may overlap.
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
import cn.dormevia.feng.view.MyMusicView

class MyMusicPresenter(view: MyMusicView) : BasePresenter<MyMusicView>(view) {

    /**
     * Requests one page, and the RecommendAudioBean response, which may be null, goes straight to
     * view.getAudio.
     */
    fun getAudio(page: Int, size: Int) {
        val params = PageSizeParam()
        params.page = page
        params.size = size
        params.sign = CommonUtils.getMapParams(params)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyMusic(CommonUtils.getMapParams(params)),
                object : DataCallback<RecommendAudioBean?>() {
                    public override fun onSuccess(response: RecommendAudioBean?) {
                        view?.getAudio(response)
                    }
                })
    }

    /**
     * 点赞
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        // Here type comes from the caller, unlike in MyRemoteSingPresenter, where it is fixed.
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean?>() {
                    public override fun onSuccess(response: BaseBean?) {
                        // The view learns only that the like succeeded; it is not told which id
                        // was liked.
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
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean?>() {
                    public override fun onSuccess(response: BaseBean?) {
                        view?.unLike()
                    }
                })
    }
}
