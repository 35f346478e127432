/*
 * Callbacks for combined search results, which mix users, videos, audio, activities and cross
 * entries; each kind has its own like or follow toggles, plus purchase checks, balance lookup,
 * order creation, payment and live-order navigation.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.SearchAllBean

interface SearchAllView: BaseView {

    /**
     * SearchAllBean is non-null here.
     */
    fun getSearchAllInfo(bean: SearchAllBean)
    fun follow()
    fun cancelFollow()
    /**
     * type is passed so one callback can serve more than one kind of video result.
     */
    fun videoLike(type: Int)
    fun videoUnLike(type: Int)
    fun audioLike()
    fun audioUnLike()
    fun activityLike()
    fun activityUnLike()
    fun activityJoin()
    fun crossLike()
    fun crossUnLike()
    fun getIsBuy(type: Int)
    /**
     * id names the item being paid for; payMoney must not be null.
     */
    fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()
    fun toOrderLive(position: Int)

}
