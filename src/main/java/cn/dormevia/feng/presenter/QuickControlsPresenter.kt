/*
 * Sends signed requests to the server for one screen's controls and hands each result to the
 * attached QuickControlsView. Those controls are like and unlike, a balance lookup, order creation
 * and payment, a verify lookup and a comment price lookup. Every method follows the same path:
 * build a request param, fill its fields, store CommonUtils.getMapParams(param) in sign, send the
 * param map through RetrofitHelper's apiHelper, and subscribe with RxJavaHelper. Results arrive
 * later through a DataCallback whose onSuccess calls one view method. The presenter keeps no state
 * between calls, so the methods can be called in any order.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.DownloadBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.DownloadParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.QuickControlsView

class QuickControlsPresenter : BasePresenter<QuickControlsView> {
    constructor(view: QuickControlsView) : super(view)

    /**
     * The sign is assigned only after type and objectId are set, so its value is computed from the
     * filled param. getMapParams is then called a second time on the param with sign set, and that
     * second result is what the request sends.
     */
    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // The safe call means a success that arrives after the view reference has gone
                    // null is dropped without effect.
                    view?.unLike()
                }
            })
    }

    fun like(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.like()
                }
            })
    }

    /**
     * Only the signed empty BaseParam goes to the server. payMoney and id are not sent; they are
     * held by the callback and passed back unchanged with the balance, so the view gets them
     * together.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {

        val para = BaseParam()
        para.sign = CommonUtils.getMapParams(para)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(para)),
            object : DataCallback<MyBalanceBean>(content) {
                override fun onSuccess(response: MyBalanceBean) {
                    view?.onMyBalance(id, payMoney, response)
                }
            })
    }

    fun createOrder(
        content: Context,
        type: Int,
        objectId: Long,
        payType: Int,
        totalAmount: Double
    ) {
        val para = CreateOrderParam()
        para.type = type
        para.objectId = objectId
        para.payType = payType
        para.totalAmount = totalAmount;
        para.sign = CommonUtils.getMapParams(para)
        // payType is sent in the request and is also captured by the callback, so view.createOrder
        // receives the same payType next to the server's OrderResultBean.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(para)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean) {
                    view?.createOrder(response, payType)
                }
            })
    }

    fun payOrder(orderId: Long, payType: Int) {
        val para = PayOrderParam()
        para.payType = payType
        para.orderId = orderId
        para.sign = CommonUtils.getMapParams(para)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(para)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.payOrder()
                }
            })
    }

    fun getVerify(objectId: Long, type: Int) {
        val para = DownloadParam()
        // DownloadParam holds objectId as an Int, and toInt keeps only the low 32 bits of the
        // Long. For example, 4294967297L becomes 1, while ids up to Int.MAX_VALUE pass unchanged.
        para.objectId = (objectId).toInt()
        para.type = type
        para.sign = CommonUtils.getMapParams(para)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getVerify(CommonUtils.getMapParams(para)),
            object : DataCallback<DownloadBean>() {
                override fun onSuccess(response: DownloadBean) {
                    view?.onVerify(response)
                }
            })
    }

    fun getPrice(code: Int) {
        val param = CodeParam()
        // CodeParam carries code as a String, so the Int is converted with toString, for example 5
        // becomes "5".
        param.code = code.toString()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper
                .getCommentPrice(CommonUtils.getMapParams(param)),
            object : DataCallback<CommentPriceBean>() {
                override fun onSuccess(response: CommentPriceBean) {
                    view?.getPrice(response)
                }
            })
    }

}
