/*
 * Request parameters with a string videoId, a parentId, description and indexPic.
 */
package cn.dormevia.feng.request

class PublishVideoParam : BaseParam() {
    var videoId: String? = null
    var parentId: Long? = null
    var description: String? = null
    var indexPic: String? = null
}
