/*
 * Paged request parameters with both a keyword and a name, each nullable.
 */
package cn.dormevia.feng.request

class PageSizeKeyParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var keyword: String? = null
    var name: String? = null
}
