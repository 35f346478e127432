/*
 * Extends BaseView with a nullable video-list callback, like and unlike results, and callbacks for
 * balance, order creation and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean

interface CollectVideoView : BaseView {
    fun getVideoList(bean: VideoListBean?)
    fun like()
    fun unLike()
    /**
     * Receives a Long type and a nullable price alongside the nullable balance bean.
     */
    fun onMyBalance(type: Long, price: String?, data: MyBalanceBean?)
    /**
     * Passes the nullable created order together with an Int result.
     */
    fun createOrder(data: OrderResultBean?, result: Int)
    fun payOrder()
}
