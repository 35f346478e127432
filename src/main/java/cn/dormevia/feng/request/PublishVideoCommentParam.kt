/*
 * Request parameters with a commentId, fileId, videoType and indexPic, each null until set.
 */
package cn.dormevia.feng.request

class PublishVideoCommentParam : BaseParam() {
    var commentId: Long? = null
    var fileId: String? = null
    var videoType: Int? = null
    var indexPic: String? = null
}
