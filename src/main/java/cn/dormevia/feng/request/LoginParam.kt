/*
 * Request parameters with mobile, password, inputCode and registrationId, each null until set.
 */
package cn.dormevia.feng.request

class LoginParam : BaseParam() {
    var mobile: String? = null
    var password: String? = null
    var inputCode: String? = null
    var registrationId: String? = null
}
