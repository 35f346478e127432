/*
 * Request fields for a comment reply, each null until the caller sets it.
 */
package cn.dormevia.feng.request

class RefundCommentParam : BaseParam() {
    var commentId: Long? = null
    var content: String? = null
}
