/*
 * Callbacks for registration: the verification-code result, which may be null, and registration
 * completion.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CodeBean

interface RegisterView : BaseView {

    fun getCode(bean: CodeBean?)
    fun register()

}
