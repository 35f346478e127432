/*
 * Groups three filter lists in one reply. Genres and businesses carry only a name, while theaters
 * also carry an id.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Filter rows for the actor and ticket-fan lists.
 */
class ConditionBean(var result: ResultBean? = null) : BaseBean() {
    class ResultBean(
        var dramaGenreList: List<NameBean>? = null,
        var businessList: List<NameBean>? = null,
        var theaterList: List<TheaterBean>? = null
    )

    class NameBean(var name: String? = null)

    class TheaterBean(
        var id: Long? = null,
        var name: String? = null
    )
}
