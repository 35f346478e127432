/*
 * Extends BaseView with a finishSelf callback, a nullable stream-detail callback and a nullable
 * add-comment response.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveStreamingDetailBean

interface LiveStreamingDetailView : BaseView {
    fun finishSelf()
    fun getLiveStreamingDetail(bean: LiveStreamingDetailBean?)
    fun onAddComment(response: BaseBean?)
}
