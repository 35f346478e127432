/*
 * Request parameters holding only a chorusId, null until set.
 */
package cn.dormevia.feng.request

class CourseIdTypeParam : BaseParam() {
    var chorusId: Long? = null
}
