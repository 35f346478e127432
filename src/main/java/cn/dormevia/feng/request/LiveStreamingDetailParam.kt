/*
 * Request parameters with a liveId held as a String, unlike LiveCommentListParam's Long.
 */
package cn.dormevia.feng.request

class LiveStreamingDetailParam : BaseParam() {
    var liveId: String? = null
}
