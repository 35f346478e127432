/*
 * Extends BaseView with separate nullable callbacks for audio and video work lists, plus
 * argument-free like and unlike results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.WorkVideoBean

interface MyWorksView : BaseView {
    fun getWorkAudio(bean: RecommendAudioBean?)
    fun getWorkVideo(bean: WorkVideoBean?)
    fun like()
    fun unLike()
}
