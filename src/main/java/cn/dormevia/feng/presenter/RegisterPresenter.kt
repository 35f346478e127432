/*
 * Handles sign-up: getCode asks the server for a verification code for a mobile number and hands
 * the CodeBean to the view, and register submits the number, a hashed password, the code and an
 * optional invite code. Both build their param, sign it after all fields are set, and subscribe
 * through RxJavaHelper, notifying RegisterView only on success.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.MobileParam
import cn.dormevia.feng.request.RegisterParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RegisterView

class RegisterPresenter(view: RegisterView) : BasePresenter<RegisterView>(view) {
    /**
     * 获取验证码
     */
    fun getCode(mobile: String) {
        val param: MobileParam
        param = MobileParam()
        param.mobile = mobile
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.getCode(
                CommonUtils.getMapParams(param)
            ), object : DataCallback<CodeBean>() {
                override fun onSuccess(response: CodeBean?) {
                    view?.getCode(response)
                }
            })
    }

    /**
     * 注册
     */
    fun register(mobile: String, password: String, inviteCode: String?, vCode: String?) {
        val param: RegisterParam
        param = RegisterParam()
        param.mobile = mobile
        // Only the CommonUtils.md5 result of the password is put on the param, not the plain text.
        param.password = CommonUtils.md5(password)
        // vCode is assigned even when null, unlike inviteCode below.
        param.inputCode = vCode
        // A null invite code leaves RegisterParam's default in place instead of writing null.
        if (inviteCode != null) param.inviteCode = inviteCode
        // Signing comes after the optional invite code, so the sign reflects whether it was set.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.register(
                CommonUtils.getMapParams(param)
            ), object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.register()
                }
            })
    }
}
