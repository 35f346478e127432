package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Reply of a single-file upload: result.url is the stored file.
 */
class PictureBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(var url: String? = null)
}
