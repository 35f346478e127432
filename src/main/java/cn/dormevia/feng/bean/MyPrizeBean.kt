/*
 * Holds one page of prizes; each record has a kind, value, expiry, state, delivery details and an
 * order number.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * type: 0/1/2 membership card, 3 coins, 4 goods. state: 0 unused, 1 used, other expired.
 */
class MyPrizeBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(var records: List<RecordsBean>? = null) {
        /**
         * Every field is nullable with a null default, so check type and state for null before
         * comparing them with the codes in the class note.
         */
        class RecordsBean(
            var id: Long? = null,
            var type: Int? = null,
            var name: String? = null,
            var value: String? = null,
            var picUrl: String? = null,
            var endTime: String? = null,
            var state: Int? = null,
            var expressName: String? = null,
            var expressAddress: String? = null,
            var expressMobile: String? = null,
            var orderNo: String? = null
        )
    }
}
