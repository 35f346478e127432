package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Every entry of a videoTogether group, main video first. choose marks the entry on show.
 */
class RemoteVideoListBean(var result: List<ResultBean>? = null) : BaseBean() {
    class ResultBean(
        var id: Long? = null,
        var videoUrl: String? = null,
        var indexPic: String? = null,
        var description: String? = null,
        var relationUser: RelationUser? = null,
        var choose: Int? = null
    )
}
