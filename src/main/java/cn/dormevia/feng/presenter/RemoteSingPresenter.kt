/*
 * Sends the sing screen's network requests and hands each successful response to RemoteSingView.
 * The requests cover detail, chorus list, like and collect toggles, comment price, balance, order
 * creation and payment. Every method follows the same path: fill a request param object, compute
 * its sign from the fields set so far, rebuild the param map and subscribe the matching apiHelper
 * call through RxJavaHelper with a DataCallback. Only onSuccess is overridden here, so the view
 * hears back only on success, and any failure handling is whatever DataCallback does. Apart from
 * the view held by BasePresenter no state is kept between calls, so the methods can be called in
 * any order.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ChorusBean
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.SingDetailBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.request.CourseIdTypeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RemoteSingView

class RemoteSingPresenter(view: RemoteSingView): BasePresenter<RemoteSingView>(view) {
    //获取详情
    fun getSingDetail(chorusId: Long, type: Int){
        val param = CourseIdTypeParam()
        param.chorusId = chorusId
        // The sign is computed from the param as it stands at this moment, so every field must be
        // assigned above this line; the map passed to the API is built again afterwards, from the
        // param with sign now set.
        param.sign = CommonUtils.getMapParams(param)
        // Unlike getChorusList, this callback is given the view's context; if the view is already
        // null, the safe call passes null instead.
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.getSingDetail(CommonUtils.getMapParams(param)),object: DataCallback<SingDetailBean>(view?.getViewContext()){
                override fun onSuccess(response: SingDetailBean) {
                    // The safe call drops the result if the view reference is null by the time the
                    // response arrives.
                    view?.getSingDetail(response)
                }
            })
    }

    //获取合唱列表信息
    fun getChorusList(chorusId: Long, position: Int){
        val param = CourseIdTypeParam()
        param.chorusId = chorusId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.getChorusList(CommonUtils.getMapParams(param)), object: DataCallback<ChorusBean>(){
                override fun onSuccess(response: ChorusBean) {
                    // position is never sent to the server; it is echoed back unchanged, so
                    // getChorusList(12, 3) ends in showChorusList(list, 3).
                    view?.showChorusList(response, position)
                }
            } )
    }

    fun like(id: Long) {
        val param = LikeParam()
        // The object type is fixed at 7 for like, unLike, collect and unCollect alike; those four
        // methods differ only in the apiHelper endpoint they call and the view callback they fire.
        param.type = 7
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                        object : DataCallback<BaseBean>() {
                            override fun onSuccess(response: BaseBean) {
                                // The BaseBean body is not passed on; the view only learns that
                                // the call succeeded.
                                view?.like()
                            }
                        })
    }

    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 7
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                        object : DataCallback<BaseBean>() {
                            override fun onSuccess(response: BaseBean) {
                                view?.unLike()
                            }
                        })
    }

    fun collect(id: Long) {
        val param = LikeParam()
        param.type = 7
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.collect(CommonUtils.getMapParams(param)),
                        object : DataCallback<BaseBean>() {
                            override fun onSuccess(response: BaseBean) {
                                view?.collect()
                            }
                        })
    }

    fun unCollect(id: Long) {
        val param = LikeParam()
        param.type = 7
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.unCollect(CommonUtils.getMapParams(param)),
                        object : DataCallback<BaseBean>() {
                            override fun onSuccess(response: BaseBean) {
                                view?.unCollect()
                            }
                        })
    }

    fun getPrice(code: Int) {
        val param = CodeParam()
        // The Int code is sent as its decimal string, so getPrice(5) sends "5".
        param.code = code.toString()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.getCommentPrice(CommonUtils.getMapParams(param)),
                        object : DataCallback<CommentPriceBean>() {
                            override fun onSuccess(response: CommentPriceBean) {
                                view?.getPrice(response)
                            }
                        })
    }

    fun getMyBalance(payMoney: String) {
        val param = BaseParam()
        // No field other than the sign is set on this param, so payMoney never reaches the server.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
                        object : DataCallback<MyBalanceBean>() {
                            override fun onSuccess(response: MyBalanceBean) {
                                // payMoney is handed back unchanged alongside the balance, so
                                // getMyBalance("9.90") ends in onMyBalance("9.90", balance).
                                view?.onMyBalance(payMoney, response)
                            }
                        })
    }

    /**
     * The caller's context goes to this request's DataCallback, where getSingDetail uses the
     * view's own context instead.
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int,
                    totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
                        object : DataCallback<OrderResultBean>(content) {
                            override fun onSuccess(response: OrderResultBean) {
                                // payType is echoed from this call's arguments rather than read
                                // from the order response.
                                view?.createOrder(response, payType)
                            }
                        })
    }

    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
                .toSubscribe(RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
                        object : DataCallback<BaseBean>() {
                            override fun onSuccess(response: BaseBean) {
                                // Nothing from the BaseBean response is forwarded; the view gets a
                                // bare payOrder() on success.
                                view?.payOrder()
                            }
                        })
    }
}
