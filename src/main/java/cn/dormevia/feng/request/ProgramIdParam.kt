/*
 * Request parameters carrying one programId, null until set.
 */
package cn.dormevia.feng.request

class ProgramIdParam : BaseParam() {
    var programId: Long? = null
}
