/*
 * Paged request parameters filtered by classifyId, labelId and type, each null until set.
 */
package cn.dormevia.feng.request

class ClassIdPageSizeParam : BaseParam() {
    var page: Int? = null
    var size: Int? = null
    var classifyId: Long? = null
    var labelId: Long? = null
    var type: Int? = null
}
