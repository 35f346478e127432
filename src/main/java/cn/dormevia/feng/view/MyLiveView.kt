/*
 * Extends BaseView with a nullable LiveStreamingListBean callback and toOrderLive taking an Int
 * position.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveStreamingListBean

interface MyLiveView : BaseView {
    fun getMyLive(data: LiveStreamingListBean?)
    fun toOrderLive(position: Int)
}
