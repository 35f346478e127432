/*
 * Extends BaseView with two nullable callbacks, one for a BalanceBean and one for a UserBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.BalanceBean
import cn.dormevia.feng.bean.UserBean

interface BalanceView : BaseView {
    fun getBalance(bean: BalanceBean?)
    fun getUser(bean: UserBean?)
}
