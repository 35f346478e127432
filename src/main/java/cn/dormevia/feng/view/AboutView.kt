/*
 * Extends BaseView with one callback taking a nullable OtherBean, which implementers must
 * null-check.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.OtherBean

interface AboutView : BaseView {
    fun getOther(bean: OtherBean?)
}
