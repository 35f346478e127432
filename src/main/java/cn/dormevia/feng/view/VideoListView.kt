/*
 * Callbacks for a video list screen: ranked and plain lists, label lists, like toggling, balance
 * lookup, order creation and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LabelListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean

interface VideoListView: BaseView {



    /**
     * The rank and the plain list both arrive as a nullable VideoListBean.
     */
    fun getVideoRank(bean: VideoListBean?)
    fun getVideoList(bean: VideoListBean?)
    fun getLabelList(bean: LabelListBean?)
    fun like()
    fun unLike()
    /**
     * Both payMoney and the balance bean may be null.
     */
    fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()
}
