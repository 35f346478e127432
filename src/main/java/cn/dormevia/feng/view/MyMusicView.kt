/*
 * Extends BaseView with a nullable RecommendAudioBean callback plus like and unlike results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean

interface MyMusicView : BaseView {
    fun getAudio(bean: RecommendAudioBean?)
    fun like()
    fun unLike()
}
