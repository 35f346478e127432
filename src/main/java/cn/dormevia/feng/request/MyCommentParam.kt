/*
 * Paged request parameters filtered by state, each null until set.
 */
package cn.dormevia.feng.request

class MyCommentParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var state: Int? = null
}
