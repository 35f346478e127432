/*
 * Extends BaseView with one callback taking a non-null SystemMsgBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.SystemMsgBean

interface NoticeDetailView : BaseView {
    fun onMsgDetail(noticeBean: SystemMsgBean)
}
