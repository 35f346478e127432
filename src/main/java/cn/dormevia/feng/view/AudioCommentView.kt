/*
 * Extends BaseView with callbacks for a comment list and an add-comment response, both nullable.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CommentListBean

interface AudioCommentView : BaseView {
    fun getComments(bean: CommentListBean?)
    fun addComment(bean: BaseBean?)
}
