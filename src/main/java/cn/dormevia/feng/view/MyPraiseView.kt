/*
 * Extends BaseView with one callback, getMyPriase, taking a nullable MyPriaseBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyPriaseBean

interface MyPraiseView : BaseView {
    fun getMyPriase(data: MyPriaseBean?)
}
