/*
 * Backs a video list screen: it loads collected or liked videos page by page, likes or unlikes a
 * video, and runs a purchase flow of balance lookup, order creation and order payment. Every call
 * signs its param, sends the signed map through RetrofitHelper's apiHelper, subscribes via
 * RxJavaHelper and hands only successful results to the view. Caller values such as payMoney, id
 * and payType are not kept in the presenter; they are sent back to the view together with the
 * response. Nothing here enforces the order of the purchase calls.
 */
package cn.dormevia.feng.presenter

import android.content.Context
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.CollectVideoView

class CollectVideoPresenter(view: CollectVideoView) : BasePresenter<CollectVideoView>(view) {

    fun getVideoList(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // sign is computed before it is set, and the request map is built afterwards. The map
        // therefore comes from the param with sign assigned, and this line must stay above that
        // call.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCollectVideoList(CommonUtils.getMapParams(param)),
            object : DataCallback<VideoListBean>() {
                override fun onSuccess(response: VideoListBean) {
                    view?.getVideoList(response)
                }
            })
    }

    fun getLikeVideoList(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getLikeVideoList(CommonUtils.getMapParams(param)),
            object : DataCallback<VideoListBean>() {
                override fun onSuccess(response: VideoListBean) {
                    // Liked videos come back through getVideoList, the same method used for
                    // collected videos, so the view must know which list it asked for.
                    view?.getVideoList(response)
                }
            })
    }

    fun like(id: Long) {
        val param = LikeParam()
        // like and unLike both send type 3 with the video id as objectId. Keep the two values in
        // step.
        param.type = 3
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.like()
                }
            })
    }

    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 3
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.unLike()
                }
            })
    }

    /**
     * payMoney and id are not sent. Only a signed BaseParam goes out. Both values are passed back
     * with the balance, so for example getMyBalance(ctx, "9.90", 42) ends in onMyBalance(42,
     * "9.90", balance).
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>(content) {
                override fun onSuccess(response: MyBalanceBean) {
                    view?.onMyBalance(id, payMoney, response)
                }
            })
    }

    fun createOrder(
        content: Context, type: Int,
        objectId: Long, payType: Int,
        totalAmount: Double
    ) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean) {
                    // payType is passed back with the order result because OrderResultBean is used
                    // here without it, so the view learns which payment type the order was created
                    // for.
                    view?.createOrder(response,payType)
                }
            })
    }

    /**
     * orderId and payType are taken as given. Nothing here checks that the order came from
     * createOrder.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.payOrder()
                }
            })
    }
}
