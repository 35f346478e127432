/*
 * Request fields for binding a third-party account, each null until set.
 */
package cn.dormevia.feng.request

class ThirdBindParam : BaseParam() {
    var thirdId: String? = null
    var type: Int? = null
    var unionId: String? = null
}
