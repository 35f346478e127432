/*
 * Paged request parameters filtered by recordType, each null until set.
 */
package cn.dormevia.feng.request

class MyPraiseParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var recordType: Int? = null
}
