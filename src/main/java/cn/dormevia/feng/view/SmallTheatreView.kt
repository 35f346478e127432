/*
 * Callbacks for a small-theatre video list: list loading, like toggling, balance lookup, order
 * creation, purchase checks and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean

interface SmallTheatreView: BaseView {
    fun getSmallTheatre(bean: VideoListBean?)
    fun like()
    fun unLike()
    /**
     * Both payMoney and the balance bean may be null; id names the item.
     */
    fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun getIsBuy(type: Int)
    fun payOrder()
}
