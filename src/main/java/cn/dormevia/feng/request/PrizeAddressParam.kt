/*
 * Request parameters with a prizeId and the express name, address and mobile.
 */
package cn.dormevia.feng.request

class PrizeAddressParam : BaseParam() {
    var prizeId: Long? = null
    var expressName: String? = null
    var expressAddress: String? = null
    var expressMobile: String? = null
}
