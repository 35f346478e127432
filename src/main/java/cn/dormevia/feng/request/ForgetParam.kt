/*
 * Request parameters with mobile, inputCode and newPassword strings, each null until set.
 */
package cn.dormevia.feng.request

class ForgetParam : BaseParam() {
    var mobile: String? = null
    var inputCode: String? = null
    var newPassword: String? = null
}
