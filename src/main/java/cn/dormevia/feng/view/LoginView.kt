/*
 * Extends BaseView with login results, a password-error callback and a nullable code callback;
 * both LoginBean parameters are non-null.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.bean.LoginBean

interface LoginView : BaseView {
    fun onLoginResult(response: LoginBean)
    fun onPswError()
    fun getCode(response: CodeBean?)
    fun getMobileLogin(response: LoginBean)
}
