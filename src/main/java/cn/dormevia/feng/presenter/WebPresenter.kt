/*
 * Runs the balance, order-creation and payment requests for WebView, using the same sequence as
 * the other presenters: fill a param, sign it, send the signed map, and deliver the result in
 * onSuccess only while view is non-null. No state is kept between the calls.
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
import cn.dormevia.feng.view.WebView

class WebPresenter(view : WebView) : BasePresenter<WebView>(view) {
    /**
     * Only the signed base param is sent, and the balance is passed straight to the view.
     */
    fun getMyBalance(){
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>()  {
                override fun onSuccess(t: MyBalanceBean) {
                    view?.onMyBalance(t)
                }
            }
        )
    }

    fun createOrder(content: Context,type:Int,objectId:Long,payType:Int,totalAmount:Double,prizeId:Int){
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        // A prizeId of -1 means no prize, so the field is left out of the request and of sign. Any
        // other value, 0 included, is sent.
        if(prizeId != -1) {
            param.prizeId = prizeId
        }
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(t: OrderResultBean) {
                    // payType comes from the method argument, captured by the callback, not from
                    // the response.
                    view?.createOrder(t,payType)
                }
            }
        )
    }

    /**
     * On success only the call itself is signalled; the BaseBean response is not passed on.
     */
    fun payOrder(orderId:Long,payType :Int){
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    view?.payOrder()
                }
            }
        )
    }
}
