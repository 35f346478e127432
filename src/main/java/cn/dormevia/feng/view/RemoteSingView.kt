/*
 * Callbacks for a remote-sing detail screen: like and collect toggles, the detail bean, a chorus
 * list with a position, price quotes, balance lookup, order creation and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ChorusBean
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.SingDetailBean

interface RemoteSingView : BaseView {

    fun like()
    fun unLike()
    fun collect()
    fun unCollect()
    fun getSingDetail(bean: SingDetailBean?)
    /**
     * Takes a non-null ChorusBean together with the position it belongs to.
     */
    fun showChorusList(bean: ChorusBean, position: Int)
    fun getPrice(bean: CommentPriceBean?)
    /**
     * Both the amount and the balance bean may be null.
     */
    fun onMyBalance(payMoney: String?, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()

}
