/*
 * Extends BaseView with callbacks for user data, unbind and bind results, balance and withdrawal;
 * only the balance bean is nullable.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.UserBean

interface BindWechatView : BaseView {
    fun getUser(data: UserBean)
    fun onUnBind()
    fun onBindWeChat()
    fun onMyBalance(data: MyBalanceBean?)
    fun getWithdraw()
}
