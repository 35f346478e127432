/*
 * Request parameters pairing originalAudioId with joinAudioId, both strings, null until set.
 */
package cn.dormevia.feng.request

class BlendParam : BaseParam() {
    var originalAudioId: String? = null
    var joinAudioId: String? = null
}
