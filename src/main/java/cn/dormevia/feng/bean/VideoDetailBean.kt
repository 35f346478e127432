/*
 * Holds one program's detail under result: standard and high video URLs, three prices, buy, like
 * and collection flags, counts, share text and related users.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * A program's detail; prices are in coins.
 */
class VideoDetailBean(var result: ResultBean? = null) : BaseBean() {
    /**
     * Prices are nullable Doubles, so an absent price is null, and decimal amounts are held only
     * approximately, as 0.1 + 0.2 gives 0.30000000000000004.
     */
    class ResultBean(
        var id: Long? = null,
        var name: String? = null,
        var picUrl: String? = null,
        var videoUrl: String? = null,
        var videoUrlHigh: String? = null,
        var introduction: String? = null,
        var price: Double? = null,
        var vipPrice: Double? = null,
        var originalPrice: Double? = null,
        var isBuy: Int? = null,
        var isLike: Int? = null,
        var isCollection: Int? = null,
        var likeNumber: Int? = null,
        var commentNumber: Int? = null,
        var publishTime: String? = null,
        var shareUrl: String? = null,
        var shareDesc: String? = null,
        var relationUserList: List<RelationUserListBean>? = null
    ) {
        class RelationUserListBean(
            var nickname: String? = null,
            var headPortrait: String? = null
        )
    }
}
