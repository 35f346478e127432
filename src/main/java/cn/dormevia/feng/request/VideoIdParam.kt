/*
 * Request field naming a video, null until the caller sets it.
 */
package cn.dormevia.feng.request

class VideoIdParam : BaseParam() {
    var videoId: Long? = null
}
