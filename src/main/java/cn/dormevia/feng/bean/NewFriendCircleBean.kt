package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * state is the number of avatars to show (0 = nothing new); headPortraitList holds at least that many.
 */
class NewFriendCircleBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var state: Int? = null,
        var headPortraitList: List<String>? = null
    )
}
