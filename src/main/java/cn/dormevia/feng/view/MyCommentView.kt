/*
 * Extends BaseView with one callback taking a nullable MyCommentListBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyCommentListBean

interface MyCommentView : BaseView {
    fun getMyComments(data: MyCommentListBean?)
}
