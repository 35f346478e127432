/*
 * Callbacks for a recommendation feed that receives video and audio lists separately and handles
 * price quotes, balance lookup, order creation, payment and like toggling. Each bean may be null,
 * and payMoney is nullable.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.RecommendVideoBean

interface RecommendView : BaseView {

    fun getRecommendVideo(bean: RecommendVideoBean?)
    fun getRecommendAudio(bean: RecommendAudioBean?)
    fun getPrice(bean: CommentPriceBean?)
    /**
     * payMoney comes before the balance bean, and both may be null.
     */
    fun onMyBalance(payMoney: String?, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()
    fun like()
    fun unLike()
    
}
