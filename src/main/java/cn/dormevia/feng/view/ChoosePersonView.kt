/*
 * Extends BaseView with one callback taking a nullable ChoosePersonBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ChoosePersonBean

interface ChoosePersonView : BaseView {
    fun getPerson(bean: ChoosePersonBean?)
}
