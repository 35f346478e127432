/*
 * Withdrawal request fields: the amount as text, the account and its type.
 */
package cn.dormevia.feng.request

class WithdrawParam : BaseParam() {
    var price: String? = null
    var withdrawalAccount: String? = null
    var withdrawalType: Int? = null
}
