/*
 * Nullable request fields for publishing a work, added to BaseParam's own fields.
 */
package cn.dormevia.feng.request

class PublishWorkParam : BaseParam() {
    var description: String? = null
    var videoId: String? = null
    var videoType: Int? = null
    var orderId: Long? = null
    var relationUserIds: String? = null
    var indexPic: String? = null
}
