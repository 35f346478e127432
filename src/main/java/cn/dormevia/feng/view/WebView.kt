/*
 * Callbacks for a web page that handles payment: balance lookup without an amount, order creation
 * with its pay type, and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface WebView: BaseView {
    fun onMyBalance(bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()
}
