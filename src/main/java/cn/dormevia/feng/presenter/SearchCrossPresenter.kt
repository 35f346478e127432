/*
 * Sends search, like and unlike requests for this search screen and hands each successful reply to
 * SearchCrossView. Every method follows the same path: fill a request param, store the result of
 * CommonUtils.getMapParams in its sign field, then pass a fresh getMapParams map to the matching
 * ApiHelper call through RxJavaHelper.toSubscribe. The view hears back only from onSuccess,
 * through a nullable view reference.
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
import cn.dormevia.feng.view.SearchCrossView

class SearchCrossPresenter(view: SearchCrossView) : BasePresenter<SearchCrossView>(view) {

    /**
     * 获取搜索 跨相界列表
     */
    fun getAudio(content: String, type: Int, page: Int, size: Int) {
        val param = SearchParam()
        param.page = page
        param.size = size
        param.keyword = content
        param.type = type
        // The sign is derived from the param before it holds a sign. The second getMapParams call
        // below runs after this assignment, so it reads the param with sign filled in; swapping
        // the order would change both values.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().getSearchCrossList(CommonUtils.getMapParams(param)),
            object : DataCallback<RecommendAudioBean>() {
                override fun onSuccess(response: RecommendAudioBean?) {
                    // The response may be null and is forwarded unchecked, so the view must cope
                    // with null.
                    view?.getAudio(response)
                }
            }
        )
    }

    /**
     * 点赞
     */
    fun like(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().like(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // like and unLike only report success. The id and type are not echoed back, so
                    // the view must remember which item it toggled.
                    view?.like()
                }
            }
        )
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().unLike(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unLike()
                }
            }
        )
    }

}
