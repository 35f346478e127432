package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Balance records, newest first. type 0/1 is income, 3 a withdrawal (withdrawalType 0 is the
 * external pay account, else a bank card; cashState 0 hidden, 1 processing, 2 done).
 */
class BalanceBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(var records: List<RecordsBean>? = null) {
        class RecordsBean(
            var type: Int? = null,
            var price: String? = null,
            var description: String? = null,
            var addTime: String? = null,
            var withdrawalType: Int? = null,
            var withdrawalAccount: String? = null,
            var cashState: Int? = null
        )
    }
}
