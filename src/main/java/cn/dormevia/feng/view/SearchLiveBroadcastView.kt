/*
 * Callbacks for live-broadcast search results: the stream list, balance lookup, order creation,
 * payment and navigation to a live order by list position.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface SearchLiveBroadcastView: BaseView {

    fun getLiveStreamingList(bean: LiveStreamingListBean?)
    fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()
    /**
     * position is the list index of the stream being ordered.
     */
    fun toOrderLive(position: Int)

}
