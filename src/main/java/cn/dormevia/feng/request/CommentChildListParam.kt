/*
 * Paged request parameters keyed by one commentId, each null until set.
 */
package cn.dormevia.feng.request

class CommentChildListParam : BaseParam() {
    var commentId: Long? = null
    var page: Int? = null
    var size: Int? = null
}
