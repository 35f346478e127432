/*
 * Extends BaseView with callbacks for one friend-circle post: nullable detail and comment data,
 * argument-free like, collect and delete results, and a nullable add-comment response.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.FriendCircleDetailBean

interface FriendCircleDetailView : BaseView {
    fun getFriendCircleDetail(bean: FriendCircleDetailBean?)

    fun like()

    fun unLike()

    fun collect()

    fun unCollect()

    fun getComments(bean: CommentListBean?)

    fun addComment(bean: BaseBean?)

    fun delete()
}
