/*
 * Extends BaseView with one callback taking a nullable InviteCodeBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.InviteCodeBean

interface InviteCodeView : BaseView {
    fun getInviteCode(bean: InviteCodeBean?)
}
