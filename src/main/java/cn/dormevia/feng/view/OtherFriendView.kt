/*
 * Extends BaseView with a friend-circle list callback and like and unlike results; unlike
 * FriendCircleView, the list bean is non-null.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.FriendCircleListBean

interface OtherFriendView : BaseView {
    fun getFriendCircle(bean: FriendCircleListBean)
    fun like()
    fun unLike()
}
