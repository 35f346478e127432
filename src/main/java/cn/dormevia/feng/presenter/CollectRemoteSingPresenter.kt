/*
 * Requests the user's collected and liked remote-sing audio lists, page by page, and likes or
 * unlikes a single item. Every method follows the same path: it fills a request param, signs it,
 * builds the request map, subscribes through RxJavaHelper and passes only a successful response on
 * to the view. No state is kept between calls, so they may be made in any order.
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
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.CollectRemoteSingView

class CollectRemoteSingPresenter(view: CollectRemoteSingView) : BasePresenter<CollectRemoteSingView>(view) {

    fun getCollectRemoteSing(page:Int,size:Int) {
        val param = PageSizeTypeParam()
        param.page = page
        param.size = size
        // sign is taken from the param before sign is set. The request map on the next line is
        // built after this assignment, so the map reflects the param with sign filled in, and this
        // line must stay above it.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCollectRemoteSing(CommonUtils.getMapParams(param)),
            object : DataCallback<RecommendAudioBean>() {
                override fun onSuccess(response: RecommendAudioBean) {
                    // The safe call drops the result when view is null. Only onSuccess is
                    // overridden, so failures get DataCallback's default handling.
                    view?.getCollectRemoteSing(response)
                }
            })
    }

    fun getLikeRemoteSing(page:Int,size:Int) {
        val param = PageSizeTypeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getLikeRemoteSing(CommonUtils.getMapParams(param)),
            object : DataCallback<RecommendAudioBean>() {
                override fun onSuccess(response: RecommendAudioBean) {
                    // Liked items reach the view through the same getCollectRemoteSing method as
                    // collected ones, so the view has to remember which list it asked for.
                    view?.getCollectRemoteSing(response)
                }
            })
    }

    fun like(id:Long) {
        val param = LikeParam()
        // like and unLike both send type 7. Change them together so that an unlike targets the
        // same kind of object.
        param.type = 7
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

    fun unLike(id:Long) {
        val param = LikeParam()
        param.type = 7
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
