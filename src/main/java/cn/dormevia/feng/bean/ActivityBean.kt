package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * One activity. type 0 opens a fixed page; any other type renders content as HTML.
 */
class ActivityBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var id: Long? = null,
        var title: String? = null,
        var type: Int? = null,
        var content: String? = null,
        var picUrl: String? = null,
        var shareUrl: String? = null,
        var likeNumber: Int? = null,
        var isLike: Int? = null,
        var isCollection: Int? = null,
        var isJoin: Int? = null,
        var commentNumber: Int? = null
    )
}
