/*
 * Request fields for sharing an object of a given type, each null until set.
 */
package cn.dormevia.feng.request

class ShareParam : BaseParam() {
    var objectId: Int? = null
    var type: Int? = null
}
