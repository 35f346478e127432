/*
 * Extends BaseView with one callback taking a nullable MinePublishBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MinePublishBean

interface MineFriendCircleView : BaseView {
    fun getMinePublish(data: MinePublishBean?)
}
