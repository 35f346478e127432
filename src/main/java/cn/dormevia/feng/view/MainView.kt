/*
 * Extends BaseView with callbacks for nullable home data, new messages with their own error
 * callback, balance, order creation, payment and an Int getIsBuy result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.HomeDataV2Bean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.NewMsgBean
import cn.dormevia.feng.bean.OrderResultBean

interface MainView : BaseView {
    fun getHomeData(data: HomeDataV2Bean?)
    /**
     * Separate from getNewMsgError, which has its own callback for the new-message path.
     */
    fun onError()
    fun getNewMsgError()
    fun getNewMsg(data: NewMsgBean?)
    /**
     * price is non-null; type is a Long and the balance bean nullable.
     */
    fun onMyBalance(type: Long, price: String, data: MyBalanceBean?)
    fun createOrder(data: OrderResultBean?, result: Int)
    fun payOrder()
    fun getIsBuy(result: Int)
}
