package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Review invitations addressed to me. id is the work, commentId the invitation; nickname and
 * headPortrait are the work's owner. content is the review video URL or the refusal reason.
 */
class MyCommentListBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(var records: List<RecordsBean>? = null) {
        class RecordsBean(
            var id: Long? = null,
            var commentId: Long? = null,
            var nickname: String? = null,
            var headPortrait: String? = null,
            var description: String? = null,
            var price: String? = null,
            var videoUrl: String? = null,
            var indexPic: String? = null,
            var videoType: Int? = null,
            var publishTime: String? = null,
            var content: String? = null,
            var commentIndexPic: String? = null,
            var commentVideoType: Int? = null
        )
    }
}
