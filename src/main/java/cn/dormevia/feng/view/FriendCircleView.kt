/*
 * Extends BaseView with a nullable friend-circle list callback and argument-free like and unlike
 * results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.FriendCircleListBean

interface FriendCircleView : BaseView {
    fun getFriendCircle(bean: FriendCircleListBean?)
    fun like()
    fun unLike()
}
