/*
 * Callbacks for a recharge screen: recharge options, the created order with its pay type, and user
 * data.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RechargeBean
import cn.dormevia.feng.bean.UserBean

interface RechargeView: BaseView {

    /**
     * RechargeBean is non-null here, while the order and user beans may be null.
     */
    fun getRecharge(bean: RechargeBean)
    fun createOrder(bean: OrderResultBean?, payType: Int)
    fun getUser(bean: UserBean?)

}
