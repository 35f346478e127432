/*
 * Request parameters carrying a single id, null until set.
 */
package cn.dormevia.feng.request

class IdParam : BaseParam() {
    var id: Long? = null
}
