/*
 * Request parameters with only page and size, both null until set.
 */
package cn.dormevia.feng.request

class PageSizeParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
}
