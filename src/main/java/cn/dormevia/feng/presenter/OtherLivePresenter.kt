/*
 * Runs another user's live list screen together with its private-live ordering and payment calls.
 * Each method signs a request object, subscribes to one API call through RxJavaHelper and reports
 * success to OtherLiveView through a nullable reference. Values the server does not receive, such
 * as a list position or an amount, travel in the method arguments and come back to the view
 * unchanged, so the presenter keeps no state between calls.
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
import cn.dormevia.feng.request.OtherLiveParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.OtherLiveView

/**
 * 其他人直播页面 Presenter
 */
class OtherLivePresenter(view: OtherLiveView) : BasePresenter<OtherLiveView>(view) {

    /**
     * 获取他人直播分页列表
     */
    fun getLiveStreamingList(target_user_id: Long, page: Int, size: Int) {
        val param = OtherLiveParam()
        param.page = page
        param.size = size
        param.userId = target_user_id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherLive(CommonUtils.getMapParams(param)), object : DataCallback<LiveStreamingListBean>() {
            override fun onSuccess(response: LiveStreamingListBean) {
                view?.getOtherLive(response)
            }
        })
    }

    /**
     * 私人直播
     */
    fun toOrderLive(position: Int, liveId: String) {
        val param = LiveStreamingDetailParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.toOrderLive(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {

            override fun onSuccess(response: BaseBean) {
                // The position is never sent to the server. The callback captures it so the view
                // learns which row to update, for example row 3 after toOrderLive(3, liveId)
                // succeeds.
                view?.toOrderLive(position)
            }
        })
    }

    /**
     * 支付相关接口
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        // Only this call and createOrder pass a Context into DataCallback. The balance request
        // itself carries nothing but the signature.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)), object : DataCallback<MyBalanceBean>(content) {
            override fun onSuccess(response: MyBalanceBean) {
                // The server never receives payMoney or id. They are handed to the view together
                // with the balance response.
                view?.onMyBalance(id, payMoney, response)
            }
        })

    }

    /**
     * Sends the order type, target object, pay method and total amount as one signed request. On
     * success, payType is passed back to the view next to the created order.
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)), object : DataCallback<OrderResultBean>(content) {
            override fun onSuccess(response: OrderResultBean) {
                view?.createOrder(response, payType)
            }
        })
    }

    /**
     * Pays an existing order by its id with the chosen pay method. On success the view is notified
     * without any response data.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.payOrder()
            }
        })
    }


}
