/*
 * Request parameters with chorusId, name, picUrl, audioId and accompanyId; audioId is a String.
 */
package cn.dormevia.feng.request

class PublishSingParam : BaseParam() {
    var chorusId: Long? = null
    var name: String? = null
    var picUrl: String? = null
    var audioId: String? = null
    var accompanyId: Long? = null
}
