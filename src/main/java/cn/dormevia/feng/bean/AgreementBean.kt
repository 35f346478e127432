package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * An agreement page; content is HTML.
 */
class AgreementBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(var content: String? = null)
}
