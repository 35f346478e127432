/*
 * Extends BaseView with callbacks for a nullable child-comment list, a nullable add-comment
 * response and an argument-free removal result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentChildListBean

interface CommentReplyView : BaseView {
    fun getCommentChildList(bean: CommentChildListBean?)
    fun addComment(bean: BaseBean?)
    fun removeComment()
}
