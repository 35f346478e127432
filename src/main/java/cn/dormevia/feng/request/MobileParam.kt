/*
 * Request parameters carrying one mobile number string, null until set.
 */
package cn.dormevia.feng.request

class MobileParam : BaseParam() {
    var mobile: String? = null
}
