/*
 * Extends BaseView with a nullable HomeUserListBean callback and argument-free cancel-follow and
 * follow results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.HomeUserListBean

interface MyFollowView : BaseView {
    fun getMyFollow(data: HomeUserListBean?)
    fun cancelFollow()
    fun follow()
}
