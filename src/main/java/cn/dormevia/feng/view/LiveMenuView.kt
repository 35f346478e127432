/*
 * Extends BaseView with a nullable live-menu callback plus balance, order-creation and payment
 * callbacks.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveMenuBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface LiveMenuView : BaseView {
    fun getLiveMenu(bean: LiveMenuBean?)
    /**
     * Takes a Long type, a nullable price and a nullable balance bean.
     */
    fun onMyBalance(type: Long, price: String?, data: MyBalanceBean?)
    fun createOrder(data: OrderResultBean?, result: Int)
    fun payOrder()
}
