/*
 * Request parameters with a pcode and hasCountry, both strings, null until set.
 */
package cn.dormevia.feng.request

class PcodeParam : BaseParam() {
    var pcode: String? = null
    var hasCountry: String? = null
}
