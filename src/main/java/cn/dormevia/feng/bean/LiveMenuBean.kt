/*
 * Wraps one live package: its ResultBean holds the package's prices and buy flag, plus one
 * RelationLiveBean per contained live.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * A live package and the lives it holds (state 0 upcoming, 1 live, 2 ended).
 */
class LiveMenuBean(var result: ResultBean? = null) : BaseBean() {
    /**
     * isBuy is an Int? with a null default, so check it for null before comparing rather than
     * unboxing it.
     */
    class ResultBean(
        var id: Long = 0,
        var title: String? = null,
        var introduction: String? = null,
        var originalPrice: String? = null,
        var vipPrice: String? = null,
        var isBuy: Int? = null,
        var relationLive: List<RelationLiveBean>? = null
    ) {
        class RelationLiveBean(
            var title: String? = null,
            var picUrl: String? = null,
            var startTime: String? = null,
            var state: Int? = null
        )
    }
}
