/*
 * Callbacks for a role screen: a user list, filter conditions and follow toggling, with both beans
 * nullable.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ConditionBean
import cn.dormevia.feng.bean.HomeUserListBean

interface RoleView: BaseView {
    fun getRole(bean: HomeUserListBean?)
    fun getCondition(bean: ConditionBean?)
    fun follow()
    fun cancelFollow()
}
