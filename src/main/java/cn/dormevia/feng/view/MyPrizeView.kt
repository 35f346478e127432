/*
 * Extends BaseView with one callback taking a nullable MyPrizeBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyPrizeBean

interface MyPrizeView : BaseView {
    fun getMyPrize(bean: MyPrizeBean?)
}
