/*
 * Paged request parameters with a placeType and userId, each null until set.
 */
package cn.dormevia.feng.request

class AudioListParam : BaseParam() {
    var page: Int? = null
    var placeType: Int? = null
    var userId: Long? = null
}
