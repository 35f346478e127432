/*
 * One banner entry with text, picture, sort and live-session fields. Every property is nullable
 * and defaults to null, so it can be built with no arguments.
 */
package cn.dormevia.feng.bean

data class Banner(
    var content: String? = null,
    var id: Int? = null,
    var liveId: Long? = null,
    var liveIsBuy: Int? = null,
    var livePrevueUrl: String? = null,
    var livePrice: String? = null,
    var liveState: Int? = null,
    var liveTitle: String? = null,
    var picUrl: String? = null,
    var sort: Int? = null,
    var state: Int? = null,
    var title: String? = null,
    var type: Int? = null,
    var vipPrice: String? = null
)
