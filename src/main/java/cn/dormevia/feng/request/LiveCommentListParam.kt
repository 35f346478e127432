/*
 * Request parameters carrying one liveId as a Long, null until set.
 */
package cn.dormevia.feng.request

class LiveCommentListParam : BaseParam() {
    var liveId: Long? = null
}
