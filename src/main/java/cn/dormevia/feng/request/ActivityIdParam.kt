/*
 * Request parameters carrying one activeId on top of BaseParam's fields.
 */
package cn.dormevia.feng.request

class ActivityIdParam : BaseParam() {
    var activeId: Long? = null
}
