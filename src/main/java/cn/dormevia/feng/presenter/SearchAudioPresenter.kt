/*
 * Drives the audio search results screen for SearchAudioView. getAudio sends a paged keyword
 * search, and like and unLike toggle the like state of an item. Each method signs its param with
 * CommonUtils.getMapParams before rebuilding the map that is sent. Success is reported to the view
 * through a null-checked call, and no state is kept between calls.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.SearchParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SearchAudioView

class SearchAudioPresenter(view: SearchAudioView) : BasePresenter<SearchAudioView>(view) {

    /**
     * Unlike getSearchAllInfo, this search also sets type on the SearchParam, so the same keyword
     * can return different lists depending on the type passed.
     */
    fun getAudio(content: String, type: Int, page: Int, size: Int) {
        val param = SearchParam()
        param.page = page
        param.size = size
        param.keyword = content
        param.type = type
        // Assigned after page, size, keyword and type so that getMapParams sees them all.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getSearchAudioList(CommonUtils.getMapParams(param)),
                object : DataCallback<RecommendAudioBean>() {
                    override fun onSuccess(response: RecommendAudioBean) {
                        view?.getAudio(response)
                    }
                }
        )
    }

    /**
     * like and unLike send the same LikeParam to different endpoints. Neither passes the id or
     * type back, so the view cannot tell which item a reply belongs to.
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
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
                RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })
    }
}
