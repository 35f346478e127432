package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * The mixed chorus audio: its VOD id and playable URL.
 */
class BlendBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var audioId: String? = null,
        var audioUrl: String? = null
    )
}
