/*
 * Callbacks for playback quick controls: like toggling, download verification, price quotes, order
 * creation, balance lookup and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.DownloadBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean

interface QuickControlsView : BaseView {

    fun like()
    fun unLike()
    /**
     * DownloadBean is non-null here, unlike the nullable beans in the other callbacks.
     */
    fun onVerify(bean: DownloadBean)
    fun getPrice(bean: CommentPriceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    /**
     * The id identifies the item being paid for; payMoney must not be null.
     */
    fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?)
    fun payOrder()

}
