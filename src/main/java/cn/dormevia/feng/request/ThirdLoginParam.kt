/*
 * Request fields added to BaseParam's version and sign; each stays null until set.
 */
package cn.dormevia.feng.request

class ThirdLoginParam : BaseParam() {
    var type: Int? = null
    var thirdId: String? = null
    var unionId: String? = null
    var registrationId: String? = null
    var mobile: String? = null
    var inputCode: String? = null
}
