/*
 * Callbacks for cross search results, delivered as a RecommendAudioBean, with like toggling.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.RecommendAudioBean

interface SearchCrossView: BaseView {

    fun getAudio(bean: RecommendAudioBean?)
    fun like()
    fun unLike()

}
