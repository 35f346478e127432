package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

/**
 * Chorus accompaniments; song is the LRC text and audioId the VOD id of the audio.
 */
class ChooseSongBean(var page: PageBean? = null) : BaseBean() {
    class PageBean(var records: List<RecordsBean>? = null) {
        class RecordsBean(
            var id: Long? = null,
            var name: String? = null,
            var picUrl: String? = null,
            var audioUrl: String? = null,
            var audioId: String? = null,
            var song: String? = null
        )
    }
}
