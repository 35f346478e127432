/*
 * Extends BaseView with a nullable message-detail callback and an argument-free reply result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MsgDetailBean

interface MsgDetailView : BaseView {
    fun getMsgDetail(bean: MsgDetailBean?)
    fun reply()
}
