/*
 * Handles a user's booked live streams: it lists them, books one, checks the balance, creates an
 * order and pays it. Each method signs a request object, sends it to one apiHelper endpoint
 * through RxJavaHelper and reports success to the view. Several caller values that are never sent
 * (the list position, the pay amount, the id) are handed straight back to the view callback along
 * with the response. The balance and order calls give their callbacks a Context; the others do
 * not.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LiveStreamingDetailParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyAppointView

class MyAppointPresenter(view: MyAppointView): BasePresenter<MyAppointView>(view){

    /**
     * This queries the getMyAppoint endpoint and delivers the page to view.getMyAppoint.
     */
    fun getLiveStreamingList(page: Int, size: Int) {
        val liveStreamingListParam = PageSizeParam()
        liveStreamingListParam.page = page
        liveStreamingListParam.size = size
        liveStreamingListParam.sign = CommonUtils.getMapParams(liveStreamingListParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyAppoint(
            CommonUtils.getMapParams(liveStreamingListParam)), object : DataCallback<LiveStreamingListBean>() {
            override fun onSuccess(response: LiveStreamingListBean) {
                view?.getMyAppoint(response)
            }
        })
    }

    /**
     * position is not part of the request. It is only echoed to view.toOrderLive, so the view
     * receives the row the request was made for.
     */
    fun toOrderLive(position: Int, liveId: String) {
        val liveStreamingDetailParam = LiveStreamingDetailParam()
        liveStreamingDetailParam.liveId = liveId
        liveStreamingDetailParam.sign = CommonUtils.getMapParams(liveStreamingDetailParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.toOrderLive(
            CommonUtils.getMapParams(liveStreamingDetailParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.toOrderLive(position)
            }
        })
    }

    /**
     * The request carries only a sign. payMoney and id go no further than the view callback, which
     * gets them together with the balance.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val balanceParam = BaseParam()
        balanceParam.sign = CommonUtils.getMapParams(balanceParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(
            CommonUtils.getMapParams(balanceParam)), object : DataCallback<MyBalanceBean>(content) {
            override fun onSuccess(response: MyBalanceBean) {
                view?.onMyBalance(id, payMoney, response)
            }
        })
    }

    /**
     * All four fields are sent. payType is also handed back to view.createOrder with the order
     * result.
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val createParam = CreateOrderParam()
        createParam.type = type
        createParam.objectId = objectId
        createParam.payType = payType
        createParam.totalAmount = totalAmount
        createParam.sign = CommonUtils.getMapParams(createParam)

        // The Context goes to this callback's constructor, unlike payOrder's DataCallback, which
        // takes no arguments.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.createOrder(
            CommonUtils.getMapParams(createParam)), object : DataCallback<OrderResultBean>(content) {
            override fun onSuccess(response: OrderResultBean) {
                view?.createOrder(response, payType)
            }
        })
    }

    /**
     * Both fields are assigned before sign, so they are present when the sign and the parameter
     * map are built.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val payParam = PayOrderParam()
        payParam.payType = payType
        payParam.orderId = orderId
        payParam.sign = CommonUtils.getMapParams(payParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.payOrder(
            CommonUtils.getMapParams(payParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.payOrder()
            }
        })
    }
}
