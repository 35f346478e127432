/*
 * Holds one page of video works under page.records, each with id, description, cover, publish time
 * and videoType. Every property is nullable with a null default, so omitted fields stay null.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Video works; videoType 0 is landscape, other values portrait.
 */
class WorkVideoBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(var records: List<RecordsBean>? = null) {
        class RecordsBean(
            var id: Long? = null,
            var description: String? = null,
            var indexPic: String? = null,
            var publishTime: String? = null,
            var videoType: Int? = null
        )
    }
}
