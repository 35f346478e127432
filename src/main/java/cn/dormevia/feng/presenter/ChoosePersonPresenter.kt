/*
 * Runs a paged person search: choosePerson fills a PageSizeKeyParam, signs it, sends it through
 * the shared Retrofit API on the RxJava helper, and passes the ChoosePersonBean result to the
 * view's getPerson.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ChoosePersonBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.PageSizeKeyParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.ChoosePersonView

class ChoosePersonPresenter(view : ChoosePersonView) : BasePresenter<ChoosePersonView>(view) {

    fun choosePerson(page : Int, size : Int, keyword : String) {
        val param = PageSizeKeyParam()
        param.page = page
        param.size = size
        param.keyword = keyword
        // sign is derived from the param only after page, size and keyword are set, and the
        // request map is then built from the same param a second time, once sign holds a value.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.choosePerson(CommonUtils.getMapParams(param)),
                object : DataCallback<ChoosePersonBean>() {

                    override fun onSuccess(response: ChoosePersonBean?) {
                        // The safe call drops the response if the view is null when it arrives,
                        // and only onSuccess is overridden here.
                        view?.getPerson(response)
                    }
                })
    }
}
