/*
 * Request fields for registering by mobile number, each null until set.
 */
package cn.dormevia.feng.request

class RegisterParam : BaseParam() {
    var mobile: String? = null
    var password: String? = null
    var inputCode: String? = null
    var inviteCode: String? = null
}
