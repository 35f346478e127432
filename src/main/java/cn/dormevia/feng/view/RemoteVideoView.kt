/*
 * Callbacks for a remote-video screen: the video and its list, comments and newly added comments,
 * like and collect toggles, balance lookup, order creation and payment.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RemoteVideoBean
import cn.dormevia.feng.bean.RemoteVideoListBean

interface RemoteVideoView : BaseView {

    fun getRemoteVideo(bean: RemoteVideoBean?)
    fun getComments(bean: CommentListBean?)
    fun like()
    fun unLike()
    fun collect()
    fun unCollect()
    /**
     * id names the item being paid for; payMoney is non-null, but the balance bean may be null.
     */
    fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun payOrder()
    /**
     * Receives a generic BaseBean, not a typed comment.
     */
    fun addComment(bean: BaseBean?)
    fun getRemoteVideoList(bean: RemoteVideoListBean?)

}
