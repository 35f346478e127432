/*
 * Request parameters with type, objectId, commentId, content and targetUserId, each null until
 * set.
 */
package cn.dormevia.feng.request

class CommentParam : BaseParam() {
    var type: Int? = null
    var objectId: Long? = null
    var commentId: Long? = null
    var content: String? = null
    var targetUserId: Long? = null
}
