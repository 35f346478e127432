package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * VOD upload credentials; videoId names the media once the upload is done.
 */
class UploadTokenBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var videoId: String? = null,
        var address: String? = null,
        var auth: String? = null
    )
}
