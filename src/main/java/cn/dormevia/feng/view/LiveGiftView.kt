/*
 * Extends BaseView with nullable gift-list and live-comment callbacks plus balance, order-creation
 * and payment callbacks.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveGiftBean
import cn.dormevia.feng.bean.LiveMsgListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface LiveGiftView : BaseView {
    fun getLiveGiftList(data: LiveGiftBean?)
    fun getLiveCommentList(data: LiveMsgListBean?)
    /**
     * Unlike CollectVideoView and LiveMenuView, price here is a non-null String; the balance bean
     * may still be null.
     */
    fun onMyBalance(type: Long, price: String, data: MyBalanceBean?)
    fun createOrder(data: OrderResultBean?, result: Int)
    fun payOrder()
}
