/*
 * Callbacks for user search results, which arrive non-null, and follow toggling.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.HomeUserListBean

interface SearchUserView: BaseView {
    fun getUserList(bean: HomeUserListBean)
    fun follow()
    fun cancelFollow()
}
