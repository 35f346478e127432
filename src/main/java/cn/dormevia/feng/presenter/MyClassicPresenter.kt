/*
 * Fetches pages of classic audio and toggles likes on an item. Each call signs its request object,
 * sends the resulting parameters to one apiHelper endpoint through RxJavaHelper, and on success
 * calls the matching view method through a safe call.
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
import cn.dormevia.feng.view.MyClassicView

class MyClassicPresenter(view: MyClassicView) : BasePresenter<MyClassicView>(view) {

    /**
     * The endpoint is getClassic, but the response is parsed as RecommendAudioBean and handed to
     * view.getAudio.
     */
    fun getAudio(page: Int, size: Int) {
        val myClassicParam = PageSizeParam()
        myClassicParam.page = page
        myClassicParam.size = size
        myClassicParam.sign = CommonUtils.getMapParams(myClassicParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getClassic(CommonUtils.getMapParams(myClassicParam)), object : DataCallback<RecommendAudioBean>() {
            override fun onSuccess(response: RecommendAudioBean) {
                view?.getAudio(response)
            }
        })
    }

    /**
     * like and unLike build identical LikeParam requests, with objectId from id plus the given
     * type. They differ only in endpoint and view callback, and the view is not told which id
     * changed.
     */
    fun like(id: Long, type: Int) {
        val likeParam = LikeParam()
        likeParam.type = type
        likeParam.objectId = id
        // sign is set last, after type and objectId, so it is computed from the filled-in object.
        likeParam.sign = CommonUtils.getMapParams(likeParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(
            CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.like()
            }
        })
    }

    fun unLike(id: Long, type: Int) {
        val likeParam = LikeParam()
        likeParam.type = type
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(
            CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })
    }
}
