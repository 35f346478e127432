/*
 * Callbacks for publishing a work that may require payment: an upload token and upload result, the
 * publish result, a price quote, order creation, balance lookup, order payment and an error
 * signal. Every bean parameter is nullable, so each implementation has to handle a missing
 * response.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.bean.WorkBean

interface PublishWorkView : BaseView {

    fun getUploadToken(bean: UploadTokenBean?)
    fun getUpload(bean: PictureBean?)
    fun publish(bean: WorkBean?)
    fun getPrice(bean: CommentPriceBean?)
    /**
     * payType is passed alongside the order result, so the implementer does not have to track
     * which payment method it requested.
     */
    fun createOrder(bean: OrderResultBean?, payType: Int)
    /**
     * payMoney is a non-null String here, passed before the balance bean, which may be null.
     */
    fun onMyBalance(payMoney: String, bean: MyBalanceBean?)
    fun payOrder()
    fun error()

}
