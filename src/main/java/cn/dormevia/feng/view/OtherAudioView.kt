/*
 * Extends BaseView with a nullable RecommendAudioBean callback, getAudio1, and argument-free like
 * and unlike results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean

interface OtherAudioView : BaseView {
    fun getAudio1(bean: RecommendAudioBean?)
    fun like()
    fun unLike()
}
