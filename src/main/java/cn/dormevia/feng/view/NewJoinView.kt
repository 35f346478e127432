/*
 * Extends BaseView with a nullable HomeUserListBean callback and argument-free follow and
 * cancel-follow results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.HomeUserListBean

interface NewJoinView : BaseView {
    fun getNewJoin(data: HomeUserListBean?)
    fun follow()
    fun cancelFollow()
}
