package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * One friend-circle post. type 0 is pictures (files "url1,url2"), 1 a video (files is its URL);
 * isSelf 1 marks the viewer's own post, isPass 2 a rejected one.
 */
class FriendCircleDetailBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var id: Long = 0,
        var content: String? = null,
        var type: Int? = null,
        var files: String? = null,
        var indexPic: String? = null,
        var videoType: Int? = null,
        var likeNumber: Int? = null,
        var isLike: Int? = null,
        var isCollection: Int? = null,
        var isPass: Int? = null,
        var isSelf: Int? = null,
        var publishTime: String? = null,
        var shareUrl: String? = null,
        var relationUser: RelationUser? = null
    )
}
