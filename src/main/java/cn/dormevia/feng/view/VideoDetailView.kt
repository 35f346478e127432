/*
 * Callbacks for a video detail screen: video data, comment list, adding and removing comments,
 * like and collect toggles, live-stream details, closing the screen, balance lookup, order
 * creation and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoDetailBean

interface VideoDetailView: BaseView {

    /**
     * VideoDetailBean is non-null here, while the comment list may be null.
     */
    fun getVideo(bean: VideoDetailBean)
    fun getComments(bean: CommentListBean?)
    fun like()
    fun unLike()
    fun collect()
    fun unCollect()
    fun addComment(response: BaseBean?)
    fun removeComment()
    /**
     * Takes a nullable bean; the variant below takes a non-null one, so implementers must provide
     * both.
     */
    fun getLiveStreamingDetail(bean: LiveStreamingDetailBean?)
    fun getLiveStreamingDetail1(bean: LiveStreamingDetailBean)
    fun finishSelf()
    /**
     * id names the item being paid for; payMoney is non-null, and the balance bean may be null.
     */
    fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()

}
