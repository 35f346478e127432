/*
 * Extends BaseView with a nullable MyRemoteVideoListBean callback and argument-free like and
 * unlike results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyRemoteVideoListBean

interface MyRemoteVideoView : BaseView {
    fun getMyRemoteVideoList(bean: MyRemoteVideoListBean?)
    fun like()
    fun unLike()
}
