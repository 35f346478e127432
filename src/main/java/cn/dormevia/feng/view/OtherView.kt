/*
 * Callbacks for a user profile screen: loading the profile, which may be null, and following or
 * unfollowing.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.OtherBean

interface OtherView: BaseView {
    fun getOther(bean: OtherBean?)
    fun follow()
    fun cancelFollow()
}
