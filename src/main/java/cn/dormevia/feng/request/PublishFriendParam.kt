/*
 * Request parameters with content, type, files, videoType and indexPic; files is a single String.
 */
package cn.dormevia.feng.request

class PublishFriendParam : BaseParam() {
    var content: String? = null
    var type: Int? = null
    var files: String? = null
    var videoType: Int? = null
    var indexPic: String? = null
}
