/*
 * Sends search, like, unlike and join requests for activities and reports each successful result
 * to SearchActivityView. Every method follows the same order: fill the param, store getMapParams
 * in sign, rebuild the map for the apiHelper call, then subscribe through RxJavaHelper with a
 * DataCallback. Only onSuccess is overridden, and it reaches the view through a null-safe call.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ActivityListBean
import cn.dormevia.feng.bean.JoinNumResp
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.ActivityIdParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.SearchParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SearchActivityView

class SearchActivityPresenter(view: SearchActivityView) : BasePresenter<SearchActivityView>(view) {


    /**
     * content is sent as the keyword, and type, page and size are passed through unchanged.
     */
    fun getActivityList(content: String, type: Int, page: Int, size: Int) {
        val param = SearchParam()
        param.page = page
        param.size = size
        param.keyword = content
        param.type = type
        // sign is set before the map for the request is built again, so that map is taken from the
        // param with sign already filled in.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getSearchActivityList(CommonUtils.getMapParams(param)),
                object : DataCallback<ActivityListBean>() {
                    override fun onSuccess(response: ActivityListBean?) {
                        // A null response is handed over as is, so
                        // SearchActivityView.getActivityList must handle null.
                        view?.getActivityList(response)
                    }


                })

    }

    fun like(id: Long) {
        val param = LikeParam()
        // like and unLike both send type 5 with the same objectId, so they act on the same kind of
        // object for a given id.
        param.type = 5
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object :
                DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.like()
                }


            })
    }

    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 5
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object :
                DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unLike()
                }


            })
    }

    fun join(id: Long) {
        val param = ActivityIdParam()
        // The id goes into activeId; join uses ActivityIdParam rather than LikeParam.
        param.activeId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.joinActivity(CommonUtils.getMapParams(param)), object :
                DataCallback<JoinNumResp>() {
                override fun onSuccess(response: JoinNumResp?) {
                    // A null response or a null result becomes 0, so the view always receives a
                    // number.
                    view?.join(response?.result ?: 0)
                }


            })
    }


}
