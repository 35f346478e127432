/*
 * Callbacks for audio search results and like toggling; the result bean may be null.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean

interface SearchAudioView: BaseView {

    fun getAudio(bean: RecommendAudioBean?)
    fun like()
    fun unLike()

}
