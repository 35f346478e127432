/*
 * Extends BaseView with nullable ConditionBean and HomeUserListBean callbacks plus argument-free
 * follow and cancel-follow results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ConditionBean
import cn.dormevia.feng.bean.HomeUserListBean

interface FamousView : BaseView {
    fun getCondition(bean: ConditionBean?)
    fun getRole(data: HomeUserListBean?)
    fun follow()
    fun cancelFollow()
}
