/*
 * Declares the same five callbacks as ActivityView, including both join overloads, in a different
 * order.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ActivityListBean

interface CollectActivityView : BaseView {
    fun getActivityList(bean: ActivityListBean?)

    fun join()

    fun like()

    fun unLike()

    fun join(type: Int)
}
