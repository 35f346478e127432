/*
 * Drives the live-show search screen: it searches shows, books a show, and runs a paid purchase
 * through balance lookup, order creation and order payment. Each method builds a signed param the
 * same way, sends it through RxJavaHelper.toSubscribe and reports only successes to
 * SearchLiveBroadcastView. The presenter keeps no state between calls; values a later step needs,
 * such as a list position, price, id or pay type, are passed back to the view with the reply.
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
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.SearchParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SearchLiveBroadcastView

class SearchLiveBroadcastPresenter(view: SearchLiveBroadcastView) : BasePresenter<SearchLiveBroadcastView>(view) {

    /**
     * 获取搜索 大剧场列表
     */
    fun getLiveStreamingList(content: String, type: Int, page: Int, size: Int) {
        val param = SearchParam()
        param.page = page
        param.size = size
        param.type = type
        param.keyword = content
        // As in the other presenters, sign is computed first and the request map is built
        // afterwards, so the map sees the param with its sign set.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().getSearchLiveBroadcastList(CommonUtils.getMapParams(param)),
            object : DataCallback<LiveStreamingListBean>() {
                override fun onSuccess(response: LiveStreamingListBean?) {
                    view?.getLiveStreamingList(response)
                }
            }
        )
    }

    /**
     * 预约大剧透
     */
    fun toOrderLive(position: Int, liveId: String) {
        // position is never sent to the server. It is echoed to the view on success so the view
        // can update that row.
        val param = LiveStreamingDetailParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().toOrderLive(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.toOrderLive(position)
                }
            }
        )
    }

    /**
     * 查询余额
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        // A bare BaseParam carries only the sign, so the balance request has no other fields.
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>(content) {
                override fun onSuccess(response: MyBalanceBean?) {
                    // payMoney and id are not sent. They ride along with the balance so the view
                    // can compare the price against it and go on with the purchase of that item.
                    view?.onMyBalance(id, payMoney, response)
                }
            }
        )
    }

    /**
     * 生成订单
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    // payType is returned with the order result so the view knows which payment
                    // route to take next.
                    view?.createOrder(response, payType)
                }
            }
        )
    }

    /**
     * 支付订单
     */
    fun payOrder(orderId: Long, payType: Int) {
        // orderId comes from the caller; this presenter does not keep the order created by
        // createOrder.
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().payOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.payOrder()
                }
            }
        )
    }

}
