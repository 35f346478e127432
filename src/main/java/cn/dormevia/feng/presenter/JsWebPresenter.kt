/*
 * Backs a JsWebView with three payment calls: reading the balance, creating an order and paying
 * one. Each call signs its request object after the other fields are set and sends it through the
 * shared Retrofit and RxJava helpers. createOrder and payOrder report success to the view and also
 * show the error text as a long toast, while getMyBalance reports only successes.
 */
package cn.dormevia.feng.presenter

import android.content.Context
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.JsWebView

class JsWebPresenter(view: JsWebView) : BasePresenter<JsWebView>(view) {

    fun getMyBalance() {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>() {
                override fun onSuccess(response: MyBalanceBean?) {
                    view?.onMyBalance(response)
                }
            })
    }

    fun createOrder(content:Context,
        type: Int,
        objectId: Long,
        payType: Int,
        totalAmount: Double,
        prizeId: Int
    ) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        // -1 marks "no prize", and in that case the field is left unset; any other value, such as
        // 3, is copied into the request.
        if (prizeId != -1) param.prizeId = prizeId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    // payType is handed back with the order result so the view knows which payment
                    // type the order was created with.
                    view?.createOrder(response, payType)
                }

                override fun onErrors(e: String?) {
                    // super.onErrors runs first so the base error handling still happens, and the
                    // toast is added on top of it.
                    super.onErrors(e)
                    ToastUtil.showLongToast(view?.viewContext, e)
                }
            })
    }

    fun payOrder( orderId: Long,
                   payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.payOrder()
                }

                override fun onErrors(e: String?) {
                    super.onErrors(e)
                    ToastUtil.showLongToast(view?.viewContext, e)
                }
            })
    }

}
