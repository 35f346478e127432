/*
 * Extends BaseView with a nullable code callback and two bindMobile overloads: one takes a
 * nullable BaseBean, the other a non-null ThirdLogin.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.bean.ThirdLogin

interface BindMobileView : BaseView {
    fun getCode(response: CodeBean?)
    fun bindMobile(response: BaseBean?)
    fun bindMobile(response: ThirdLogin)
}
