/*
 * Extends BaseView with callbacks for one activity: its data and comment list arrive as nullable
 * beans, while collect, like and join results carry no arguments.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ActivityBean
import cn.dormevia.feng.bean.CommentListBean

interface ActivityDetailView : BaseView {
    fun getActivity(bean: ActivityBean?)

    fun collect()
    fun unCollect()

    fun like()
    fun unLike()

    fun join()

    fun getComments(bean: CommentListBean?)

    /**
     * Receives the add-comment response as a nullable BaseBean.
     */
    fun addComment(response: BaseBean?)
}
