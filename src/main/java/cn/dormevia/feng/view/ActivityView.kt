/*
 * Extends BaseView with a nullable activity-list callback and argument-free like, unlike and join
 * results; join is overloaded with an Int type.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ActivityListBean

interface ActivityView : BaseView {
    fun getActivityList(data: ActivityListBean?)
    fun like()
    fun unLike()
    fun join(type: Int)
    fun join()
}
