/*
 * Loads the user record and a page of balance entries for BalanceView. Each request goes through
 * the same signed-map request and DataCallback path, and the possibly null response is forwarded
 * to the view if the view exists.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.BalanceBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.BalanceView

/**
 * 余额
 */
class BalancePresenter(view: BalanceView) : BasePresenter<BalanceView>(view) {

    /**
     * Sends only the BaseParam fields and sign, and the UserBean goes to view.getUser.
     */
    fun getUser() {
        var params = BaseParam()
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getUser(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<UserBean>() {
                override fun onSuccess(response: UserBean?) {
                    view?.getUser(response)
                }
            })
    }

    /**
     * page and size go into PageSizeParam unchanged. No bound or default is applied here, so the
     * caller must keep them in range.
     */
    fun getBalance(page: Int, size: Int) {
        var params = PageSizeParam()
        params.page = page
        params.size = size
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getBalance(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BalanceBean>() {
                override fun onSuccess(response: BalanceBean?) {
                    view?.getBalance(response)
                }
            })
    }

}
