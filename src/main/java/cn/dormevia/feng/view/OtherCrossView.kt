/*
 * Extends BaseView with a nullable RecommendAudioBean callback and argument-free like and unlike
 * results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean

interface OtherCrossView : BaseView {
    fun getAudio(bean: RecommendAudioBean?)
    fun like()
    fun unLike()
}
