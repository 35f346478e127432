/*
 * Loads the list of search categories for SearchView with one signed request. Nothing is kept in
 * the presenter.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.SearchTypeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SearchView

class SearchPresenter(view: SearchView) : BasePresenter<SearchView>(view) {

    /**
     * 获取搜索类型
     */
    fun getSearchType() {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().getApiHelper().getSearchType(CommonUtils.getMapParams(param)),
                object : DataCallback<SearchTypeBean>() {
                    override fun onSuccess(response: SearchTypeBean?) {
                        // The view is called only when both the response and its result are
                        // non-null. Otherwise the call ends silently and the view receives
                        // nothing, not even an empty list.
                        response?.result?.let { view?.onSearchType(it) }
                    }
                }
        )
    }

}
