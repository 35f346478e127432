/*
 * Request parameters carrying one code string, null until set.
 */
package cn.dormevia.feng.request

class CodeParam : BaseParam() {
    var code: String? = null
}
