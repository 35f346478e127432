/*
 * Callbacks for a screen that lists collected remote videos and toggles likes; implementers must
 * accept a null list bean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.MyRemoteVideoListBean

interface OtherRemoteVideoView: BaseView {
    fun getCollectRemoteVideo(bean: MyRemoteVideoListBean?)
    fun like()
    fun unLike()
}
