/*
 * Request parameters with an accessToken and outId, both null until set.
 */
package cn.dormevia.feng.request

class GetMobileLoginParam : BaseParam() {
    var accessToken: String? = null
    var outId: String? = null
}
