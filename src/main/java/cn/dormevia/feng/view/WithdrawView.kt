/*
 * Callbacks for withdrawal: user data and the withdrawal result, both nullable.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.UserBean

interface WithdrawView: BaseView {

    fun getUser(bean: UserBean?)
    fun withdraw(bean: BaseBean?)

}
