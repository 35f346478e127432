/*
 * Request parameters with an audioId, audioType and placeType, each null until set.
 */
package cn.dormevia.feng.request

class AudioInfoParam : BaseParam() {
    var audioId: Int? = null
    var audioType: Int? = null
    var placeType: Int? = null
}
