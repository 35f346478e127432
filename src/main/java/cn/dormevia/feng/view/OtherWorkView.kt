/*
 * Callbacks for a works screen that receives video and audio lists separately, each possibly null,
 * plus like and unlike results.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.WorkVideoBean

interface OtherWorkView: BaseView {
    fun getWorkVideo(bean: WorkVideoBean?)
    fun getWorkAudio(bean: RecommendAudioBean?)
    fun like()
    fun unLike()
}
