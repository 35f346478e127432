package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Recharge items; value is the RMB amount. choose is set on the client for the selected item.
 */
class RechargeBean(var result: List<ResultBean>? = null) : BaseBean() {
    class ResultBean(
        var id: Int? = null,
        var name: String? = null,
        var value: String? = null,
        var choose: Int = 0
    )
}
