/*
 * Extends BaseView with a nullable code callback and an argument-free forget result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CodeBean

interface ForgetView : BaseView {
    fun getCode(bean: CodeBean?)
    fun forget()
}
