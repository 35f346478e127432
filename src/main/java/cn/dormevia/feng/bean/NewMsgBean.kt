package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Reply of the new-message check; count is the number of unread messages and notices.
 */
class NewMsgBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(var count: Int = 0)
}
