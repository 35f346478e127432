/*
 * Paged request parameters for one userId, each null until set.
 */
package cn.dormevia.feng.request

class OtherLiveParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var userId: Long? = null
}
