/*
 * Paged request parameters selecting by type and objectId, each null until set.
 */
package cn.dormevia.feng.request

class CommentListParam : BaseParam() {
    var type: Int? = null
    var objectId: Long? = null
    var page: Int? = null
    var size: Int? = null
}
