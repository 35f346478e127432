/*
 * Extends BaseView with an error callback, head and info edit results, a nullable uploaded-file
 * response and nullable user data.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UserBean

interface EditInfoView : BaseView {
    fun error()
    fun editHead()
    fun editInfo()
    fun postFile(response: PicturesBean?)
    fun getUser(data: UserBean?)
}
