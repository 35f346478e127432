/*
 * Extends BaseView with payment callbacks: a nullable balance bean, a nullable created order with
 * its Int payType, and a payment result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface JsWebView : BaseView {
    fun onMyBalance(data: MyBalanceBean?)
    fun createOrder(data: OrderResultBean?, payType: Int)
    fun payOrder()
}
