/*
 * Loads the current user and the recharge options, and creates recharge orders, reporting each
 * result to the attached RechargeView. Each method signs its param with CommonUtils.getMapParams,
 * sends the param map through RetrofitHelper's apiHelper and subscribes with RxJavaHelper. Results
 * come back asynchronously through DataCallback.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RechargeBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.PcodeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RechargeView

class RechargePresenter : BasePresenter<RechargeView> {


    constructor(view: RechargeView) : super(view)

    fun getUser() {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getUser(CommonUtils.getMapParams(param)),
            object : DataCallback<UserBean>() {
                override fun onSuccess(response: UserBean?) {
                    // A null UserBean is passed to the view as is, unlike getRecharge, which
                    // filters out null.
                    view?.getUser(response)
                }
            })
    }

    fun getRecharge() {
        val param = PcodeParam()
        // The pcode is fixed in code, so every call requests the same recharge list.
        param.pcode = "1007002"
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRecharge(CommonUtils.getMapParams(param)),
            object : DataCallback<RechargeBean>() {
                override fun onSuccess(response: RechargeBean?) {
                    // let runs only for a non-null RechargeBean, so a null response never reaches
                    // view.getRecharge.
                    response?.let {
                        view?.getRecharge(it)
                    }
                }
            })
    }

    fun createOrder(
        context: Context,
        type: Int,
        objectId: Long,
        payType: Int,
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
            object : DataCallback<OrderResultBean>(context) {
                override fun onSuccess(response: OrderResultBean?) {
                    // payType is captured from the arguments, so the view receives the same
                    // payType that was sent alongside the server's order result.
                    view?.createOrder(response, payType);
                }
            })
    }
}
