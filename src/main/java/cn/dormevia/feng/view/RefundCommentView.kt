/*
 * Adds one callback to BaseView, fired when a comment refund completes.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface RefundCommentView: BaseView {
    fun refundComment()
}
