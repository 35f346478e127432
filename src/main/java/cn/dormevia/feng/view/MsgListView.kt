/*
 * Extends BaseView with argument-free delete and read results for messages and notices, and
 * nullable message and notice list callbacks.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MsgListBean
import cn.dormevia.feng.bean.NoticeListBean

interface MsgListView : BaseView {
    fun deleteMsg()
    fun readMsg()
    fun readNotice()
    fun getMsg(data: MsgListBean?)
    fun getNotice(data: NoticeListBean?)
}
