/*
 * Holds one entry's detail under result, with its publisher nested as relationUser. Every property
 * is nullable with a null default, so Kotlin also gives these classes a no-argument constructor,
 * and omitted fields stay null.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * One videoTogether entry. videoId is the id of the group's main video.
 */
class RemoteVideoBean(var result: ResultBean? = null) : BaseBean() {
    /**
     * price and vipPrice are strings here, unlike the Double prices in VideoDetailBean.
     */
    class ResultBean(
        var id: Long? = null,
        var videoId: Long? = null,
        var userId: Long? = null,
        var description: String? = null,
        var indexPic: String? = null,
        var videoUrl: String? = null,
        var likeNumber: Int? = null,
        var isLike: Int? = null,
        var isCollection: Int? = null,
        var commentNumber: Int? = null,
        var publishTime: String? = null,
        var shareUrl: String? = null,
        var price: String? = null,
        var vipPrice: String? = null,
        var relationUser: RelationUserBean? = null
    )

    class RelationUserBean(
        var id: Long? = null,
        var nickname: String? = null,
        var headPortrait: String? = null
    )
}
