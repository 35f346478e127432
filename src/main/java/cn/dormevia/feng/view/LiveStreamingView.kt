/*
 * Extends BaseView with a nullable stream-list callback, toOrderLive taking an Int position, and
 * balance, order-creation and payment callbacks.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface LiveStreamingView : BaseView {
    fun getLiveStreamingList(bean: LiveStreamingListBean?)
    fun toOrderLive(position: Int)
    /**
     * price is non-null here, while the balance bean may be null.
     */
    fun onMyBalance(type: Long, price: String, data: MyBalanceBean?)
    fun createOrder(data: OrderResultBean?, result: Int)
    fun payOrder()
}
