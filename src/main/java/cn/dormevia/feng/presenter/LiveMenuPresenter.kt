/*
 * Drives a live-package menu screen. It fetches the menu for a package id and supports the same
 * balance, create-order and pay-order requests as LiveGiftPresenter, but without the
 * extendObjectId field. Each method signs its request param, subscribes through RxJavaHelper and
 * passes the success result to a LiveMenuView callback. No state is kept between calls, so the
 * view sequences balance check, order creation and payment.
 */
package cn.dormevia.feng.presenter

import android.content.Context
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.LiveMenuBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LivePackIdParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.LiveMenuView

class LiveMenuPresenter(view: LiveMenuView) : BasePresenter<LiveMenuView>(view) {

    fun getLiveMenu(id: Long) {
        val param = LivePackIdParam()
        // The id argument is sent as livePackageId.
        param.livePackageId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getLiveMenu(CommonUtils.getMapParams(param)), object : DataCallback<LiveMenuBean>(){
            override fun onSuccess(response: LiveMenuBean?) {
                view?.getLiveMenu(response)
            }
        })
    }

    /**
     * Unlike LiveGiftPresenter.getMyBalance, this takes a Context and passes it to DataCallback.
     * payMoney and id are not sent and are only echoed back to the view with the balance.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)), object : DataCallback<MyBalanceBean>(content){
            override fun onSuccess(response: MyBalanceBean?) {
                view?.onMyBalance(id, payMoney, response)
            }
        })
    }

    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        // totalAmount is sent exactly as the caller passes it, and no rounding or validation
        // happens in this method.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .createOrder(CommonUtils.getMapParams(param)), object : DataCallback<OrderResultBean>(content){
            override fun onSuccess(response: OrderResultBean?) {
                view?.createOrder(response, payType)
            }
        })
    }

    /**
     * Matches LiveGiftPresenter.payOrder, including the DataCallback built without a context.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                view?.payOrder()
            }

        })
    }
}
