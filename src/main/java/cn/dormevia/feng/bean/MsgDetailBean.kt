package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * A private-message thread: element 0 is the original message, the rest are replies in order.
 */
class MsgDetailBean(var result: MutableList<ResultBean>? = null) : BaseBean() {
    class ResultBean(
        var content: String? = null,
        var publishTime: String? = null,
        var commentUser: RelationUser? = null
    )
}
