package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Users who can be invited to review a work. choose is set on the client (1 = picked); id 0 marks
 * the "add" placeholder tile.
 */
class ChoosePersonBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(var records: List<RecordsBean>? = null) {
        class RecordsBean(
            var id: Int? = null,
            var nickname: String? = null,
            var headPortrait: String? = null,
            var popularityValue: Double = 0.0,
            var choose: Int? = 0
        )
    }
}
