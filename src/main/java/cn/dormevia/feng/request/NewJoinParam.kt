/*
 * Paged request parameters filtered by type, each null until set.
 */
package cn.dormevia.feng.request

class NewJoinParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var type: Int? = null
}
