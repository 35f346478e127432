/*
 * Holds one page of replies to a comment. Each record links the replier and, through targetUser,
 * the user being answered, and both share one small user type. All fields are nullable and start
 * as null, so each must be checked before use.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Replies to one comment; total is the reply count.
 */
class CommentChildListBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(
        var records: List<RecordsBean>? = null,
        var total: Int? = null
    ) {
        class RecordsBean(
            var id: Long? = null,
            var content: String? = null,
            var publishTime: String? = null,
            var isSelf: Boolean? = null,
            var commentUser: CommentUserBean? = null,
            var targetUser: CommentUserBean? = null
        )

        class CommentUserBean(
            var id: Long? = null,
            var nickname: String? = null,
            var headPortrait: String? = null
        )
    }
}
