/*
 * Backs a live-room gift panel. It loads the gift catalogue and the room's comment list, checks
 * the balance, and creates and pays an order. Each call signs its param with
 * CommonUtils.getMapParams, subscribes through RxJavaHelper, and on success forwards the result to
 * a LiveGiftView callback. Nothing is stored between calls, so the order of balance check, order
 * creation and payment is left to the view.
 */
package cn.dormevia.feng.presenter

import android.content.Context
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.LiveGiftBean
import cn.dormevia.feng.bean.LiveMsgListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LiveCommentListParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.LiveGiftView

class LiveGiftPresenter(view: LiveGiftView) : BasePresenter<LiveGiftView>(view) {

    fun getLiveGiftList() {
        val param = BaseParam()
        // No request fields are set here. The request carries only what BaseParam supplies itself,
        // plus the sign.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getLiveGiftList(CommonUtils
                .getMapParams(param)), object : DataCallback<LiveGiftBean>(){
            override fun onSuccess(response: LiveGiftBean?) {
                view?.getLiveGiftList(response)
            }
        })
    }

    fun getLiveCommentList(liveId: Long) {
        val param = LiveCommentListParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .getLiveCommentList(CommonUtils.getMapParams(param)), object : DataCallback<LiveMsgListBean>(){
            override fun onSuccess(response: LiveMsgListBean?) {
                view?.getLiveCommentList(response)
            }
        })
    }

    /**
     * payMoney and id are never sent to the server. They are captured by the callback and handed
     * back with the balance, so the view knows which item and amount the check was for.
     */
    fun getMyBalance(payMoney: String, id: Long) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)), object : DataCallback<MyBalanceBean>(){
            override fun onSuccess(response: MyBalanceBean?) {
                view?.onMyBalance(id, payMoney, response)
            }
        })
    }

    /**
     * extendObjectId is sent in addition to objectId, whereas LiveMenuPresenter.createOrder builds
     * the same request without it. The context is forwarded to DataCallback, unlike the list and
     * pay calls in this class.
     */
    fun createOrder(context: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double, extendObjectId: Long) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.extendObjectId = extendObjectId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)), object : DataCallback<OrderResultBean>(context){
            override fun onSuccess(response: OrderResultBean?) {
                // payType is echoed from the captured argument, not read from the response, so the
                // view receives the pay type the order was created with.
                view?.createOrder(response, payType)
            }
        })
    }

    /**
     * On success only the view's payOrder() is called, and the response body is discarded.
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
