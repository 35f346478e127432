package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Every entry of a chorus group (chorusId is the group root), used as the playlist.
 */
class ChorusBean(var result: List<ResultBean>? = null) : BaseBean() {
    class ResultBean(
        var id: Long = 0,
        var chorusId: Long = 0,
        var name: String? = null,
        var picUrl: String? = null,
        var audioUrl: String? = null,
        var song: String? = null,
        var likeNumber: Int = 0,
        var isLike: Int = 0,
        var isCollection: Int = 0,
        var commentNumber: Int? = null,
        var publishTime: String? = null,
        var relationUser: RelationUser? = null
    )
}
