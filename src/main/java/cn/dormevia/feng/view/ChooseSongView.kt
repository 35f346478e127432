/*
 * Extends BaseView with one callback taking a nullable ChooseSongBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ChooseSongBean

interface ChooseSongView : BaseView {
    fun chooseSong(bean: ChooseSongBean?)
}
