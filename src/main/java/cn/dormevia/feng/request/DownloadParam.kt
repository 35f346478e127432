/*
 * Request parameters with an Int objectId and a type, both null until set.
 */
package cn.dormevia.feng.request

class DownloadParam : BaseParam() {
    var objectId: Int? = null
    var type: Int? = null
}
