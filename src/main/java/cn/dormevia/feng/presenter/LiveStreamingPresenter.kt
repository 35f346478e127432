/*
 * Sends the live-room requests: listing rooms by page, booking a room, fetching the balance,
 * creating an order and paying it. Each method fills a request param object, signs it, hands the
 * Retrofit call to RxJavaHelper.toSubscribe, and on success forwards the parsed bean to the
 * matching LiveStreamingView method through the nullable view, so a missing view receives nothing.
 * Only onSuccess is overridden, so failures take DataCallback's default path. None of these
 * methods calls another; each result goes only to the view.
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
import cn.dormevia.feng.view.LiveStreamingView

class LiveStreamingPresenter(view: LiveStreamingView) : BasePresenter<LiveStreamingView>(view) {

    //直播间列表
    fun getLiveStreamingList(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // sign is set from getMapParams over page and size, and only then is getMapParams called
        // again to build the request, so the second call sees the sign value; building the request
        // before this line would leave sign out of it.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getLiveStreamingList(CommonUtils.getMapParams(param)),
            object : DataCallback<LiveStreamingListBean>() {
                override fun onSuccess(response: LiveStreamingListBean?) {
                    view?.getLiveStreamingList(response);
                }
            }
        )
    }

    fun toOrderLive(position: Int, liveId: String) {
        val param = LiveStreamingDetailParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.toOrderLive(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // Only the position is handed back to the view, which lets it update that list
                    // row; liveId is not echoed.
                    view?.toOrderLive(position)
                }
            }
        )
    }

    //获取用户余额
    fun getMyBalance(payMoney: String, id: Long) {
        // payMoney and id are not sent, since the request carries only the base param; both are
        // passed back unchanged alongside the balance.
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>() {
                override fun onSuccess(response: MyBalanceBean?) {
                    view?.onMyBalance(id, payMoney, response);
                }
            }
        )
    }
    //创建订单
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type;
        param.objectId = objectId;
        param.payType = payType;
        param.totalAmount = totalAmount;
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    view?.createOrder(response, payType);
                }
            }
        )
    }

    //订单支付
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType;
        param.orderId = orderId;
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.payOrder();
                }
            }
        )
    }
}
