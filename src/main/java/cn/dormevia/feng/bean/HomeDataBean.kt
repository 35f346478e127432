package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Older home data; only its program classifies are shown, by ExclusiveAdapter.
 */
class HomeDataBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(var selfProgramClassifyList: List<SelfProgramClassifyListBean>? = null) {
        class SelfProgramClassifyListBean(
            var name: String? = null,
            var picUrl: String? = null
        )
    }
}
