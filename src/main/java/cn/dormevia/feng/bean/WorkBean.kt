package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Reply of publishing a work: the id the reviewer payment is made against.
 */
class WorkBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(var mainVideoId: Long? = null)
}
