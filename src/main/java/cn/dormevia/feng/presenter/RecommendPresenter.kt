/*
 * Issues the recommendation screen's network requests: paged video and audio lists, liking and
 * unliking an item, reading the comment price and the balance, and creating and paying orders.
 * Each method fills a request param object, stores a sign derived from that object, converts it
 * with CommonUtils.getMapParams and hands the API call to RxJavaHelper.toSubscribe with a
 * DataCallback. Results reach the RecommendView only from onSuccess, through a safe call on view.
 * Ordering is split across calls: createOrder gives the view the order result with the pay type,
 * and payOrder then takes an order id and pay type.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.RecommendVideoBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RecommendView

/**
 * The view given here is stored by BasePresenter, and every callback below reaches it with a safe
 * call, so a response arriving when view is null is dropped.
 */
class RecommendPresenter(view: RecommendView) : BasePresenter<RecommendView>(view) {
    /**
     * 获取推荐视频列表
     */
    fun getRecommendVideo(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // The sign is computed from param after page and size are set, so a field assigned below
        // this line would not be covered by it; the sign is already on param when the second
        // getMapParams call builds the request map.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.getRecommendVideo(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<RecommendVideoBean>() {
                override fun onSuccess(response: RecommendVideoBean?) {
                    // A null response is forwarded as is, so the view has to cope with a null list
                    // bean.
                    view?.getRecommendVideo(response)
                }
            })
    }

    /**
     * 获取推荐音频列表
     */
    fun getRecommendAudio(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // Same order as getRecommendVideo: fields first, then sign, then the request map.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.getRecommendAudio(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<RecommendAudioBean>() {
                override fun onSuccess(response: RecommendAudioBean?) {
                    view?.getRecommendAudio(response)
                }
            })
    }

    /**
     * 点赞
     */
    fun like(id: Long, type: Int) {
        // unLike builds the same LikeParam from the same id and type and sends it to a different
        // endpoint.
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.like(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // The BaseBean body is ignored; the view only learns that the request
                    // succeeded.
                    view?.like()
                }
            })
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.unLike(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unLike()
                }
            })
    }

    /**
     * 获取评论价格
     */
    fun getPrice(code: Int) {
        val param = CodeParam()
        // The code arrives as an Int but CodeParam holds a string, so 3 is sent as "3".
        param.code = code.toString()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.getCommentPrice(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<CommentPriceBean>() {
                override fun onSuccess(response: CommentPriceBean?) {
                    view?.getPrice(response)
                }
            })
    }

    /**
     * 获取我的余额
     */
    fun getMyBalance(payMoney: String) {
        var param: BaseParam
        param = BaseParam()
        // BaseParam gets no request-specific fields here, so the sign covers only what BaseParam
        // itself holds.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.getMyBalance(
                CommonUtils.getMapParams(param)
            ), object : DataCallback<MyBalanceBean>() {
                override fun onSuccess(response: MyBalanceBean?) {
                    // payMoney is never sent to the server; it is only carried through so the view
                    // receives it along with the returned balance.
                    view?.onMyBalance(payMoney, response)
                }
            })
    }

    /**
     * 创建订单
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        // totalAmount is stored as the Double given; no rounding happens here before it is signed.
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        // Unlike the other requests in this class, this DataCallback is built with the Context
        // argument, and onSuccess hands the caller's payType back to the view with the order
        // result.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.createOrder(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    view?.createOrder(response, payType)
                }
            })
    }

    /**
     * 支付订单
     */
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.payOrder(
                CommonUtils.getMapParams(
                    param
                )
            ), object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // Only success is reported; the BaseBean response is dropped.
                    view?.payOrder()
                }
            })
    }
}
