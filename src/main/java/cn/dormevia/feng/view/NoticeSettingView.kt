/*
 * Extends BaseView with getNoticeDetail taking an Int type and an argument-free getNoticeSwitch.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface NoticeSettingView : BaseView {
    fun getNoticeDetail(type: Int)
    fun getNoticeSwitch()
}
