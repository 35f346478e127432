/*
 * Callbacks for a screen that lists collected remote-sing audio and toggles likes; the list bean
 * may be null.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean

interface OtherRemoteSingView: BaseView {
    fun getCollectRemoteSing(bean: RecommendAudioBean?)
    fun like()
    fun unLike()
}
