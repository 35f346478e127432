/*
 * Callbacks for activity search results: the activity list, like toggling and joining.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.ActivityListBean

interface SearchActivityView: BaseView {

    fun getActivityList(bean: ActivityListBean?)
    fun like()
    fun unLike()
    /**
     * Overloaded with join(num), so every implementer must provide both forms.
     */
    fun join()
    fun join(num: Int)

}
