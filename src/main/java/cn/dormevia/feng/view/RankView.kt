/*
 * Callbacks for a ranking screen: two list formats, follow toggling, price quotes, order creation,
 * balance lookup and payment, all with nullable beans.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RankListBean
import cn.dormevia.feng.bean.VideoListBean

interface RankView: BaseView {
    fun getRankList(bean: RankListBean?)
    /**
     * Delivers a VideoListBean, not the RankListBean that getRankList receives.
     */
    fun getNewRankList(bean: VideoListBean?)
    fun follow()
    fun getPrice(bean: CommentPriceBean?)
    fun cancelFollow()
    fun createOrder(bean: OrderResultBean?, payType: Int)
    /**
     * payMoney is nullable here, unlike the non-null amount in some sibling views.
     */
    fun onMyBalance(payMoney: String?, bean: MyBalanceBean?)
    fun payOrder()
}
