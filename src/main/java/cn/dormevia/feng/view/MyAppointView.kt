/*
 * Extends BaseView with a nullable LiveStreamingListBean callback, toOrderLive taking an Int
 * position, and balance, order-creation and payment callbacks.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface MyAppointView : BaseView {
    fun getMyAppoint(data: LiveStreamingListBean?)
    fun toOrderLive(position: Int)
    /**
     * Unlike LiveStreamingView, price here is nullable, as is the balance bean.
     */
    fun onMyBalance(type: Long, price: String?, data: MyBalanceBean?)
    fun createOrder(data: OrderResultBean?, result: Int)
    fun payOrder()
}
