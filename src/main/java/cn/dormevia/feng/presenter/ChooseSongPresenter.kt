/*
 * Runs a paged song search: chooseSong builds and signs a PageSizeKeyParam, sends it through the
 * shared Retrofit API on the RxJava helper, and gives the ChooseSongBean result to the view's
 * chooseSong.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ChooseSongBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.PageSizeKeyParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.ChooseSongView

class ChooseSongPresenter(view : ChooseSongView) : BasePresenter<ChooseSongView>(view) {

    fun chooseSong(page : Int, size : Int, keyword : String) {
        val param = PageSizeKeyParam()
        param.page = page
        param.size = size
        // Unlike the person search, the search text is sent in the name field, not keyword, so the
        // keyword field of this param stays unset.
        param.name = keyword
        // Sign first, then build the request map from the now-signed param; the same order holds
        // in every request below.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.chooseSong(CommonUtils.getMapParams(param)),
                object : DataCallback<ChooseSongBean>() {

                    override fun onSuccess(response: ChooseSongBean?) {
                        view?.chooseSong(response)
                    }
                })
    }
}
