/*
 * Extends BaseView with one callback taking a nullable WorkDetailBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.WorkDetailBean

interface MyWorkDetailView : BaseView {
    fun getMyWork(data: WorkDetailBean?)
}
