/*
 * Request parameters carrying one publishId, null until set.
 */
package cn.dormevia.feng.request

class PublishIdParam : BaseParam() {
    var publishId: Long? = null
}
