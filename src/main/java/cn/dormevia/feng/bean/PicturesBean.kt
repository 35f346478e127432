package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Reply of a batch upload: one url per uploaded part, in part order.
 */
class PicturesBean(var result: List<ResultBean>? = null) : BaseBean() {
    class ResultBean(var url: String? = null)
}
