/*
 * Adds one callback to BaseView, fired once a message has been sent.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface SendMsgView: BaseView {
    fun sendMsg()
}
