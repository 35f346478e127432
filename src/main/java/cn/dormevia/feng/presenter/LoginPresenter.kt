/*
 * Handles three ways to log in (mobile plus password, mobile plus SMS code, and an access token
 * with an outId) and requests the SMS code. Each login signs its param, submits it through
 * RxJavaHelper, and on success writes head portrait, token, user id, identity, actor flag and
 * mobile into UserConfig before calling the view, so the view can read the stored session. getCode
 * only forwards the CodeBean to the view and stores nothing.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.bean.LoginBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.GetMobileLoginParam
import cn.dormevia.feng.request.LoginParam
import cn.dormevia.feng.request.MobileParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.LoginView

class LoginPresenter(view: LoginView) : BasePresenter<LoginView>(view) {
    //用户登录
    fun login(username: String?, password: String?, registrationId: String?) {
        // Only a non-null empty string is rejected; a null username or password passes these
        // checks.
        if (username != null && username.isEmpty()) {
            view?.showToast("用户名不能为空")
            return
        }
        if (password != null && password.isEmpty()) {
            view?.showToast("密码不能为空")
            return
        }
        val param = LoginParam()
        // Only the CommonUtils.md5 result of the password goes into the request, never the plain
        // text.
        param.password = CommonUtils.md5(password)
        param.mobile = username
        param.registrationId = registrationId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.login(CommonUtils.getMapParams(param)),
            object : DataCallback<LoginBean>(view?.getViewContext()) {
                override fun onSuccess(response: LoginBean?) {
                    UserConfig.setUserHead(response?.result?.headPortrait)
                    UserConfig.setToken(response?.result?.token)
                    // The !! requires response, result and userId to be non-null, and it lets the
                    // following lines read response.result without safe calls.
                    UserConfig.setId(response?.result?.userId!!)
                    UserConfig.setIdentity(response.result.identity)
                    UserConfig.setActor(response.result.isActor)
                    // The mobile stored is the username typed in, not a value from the response.
                    UserConfig.setMobile(username)
                    view?.onLoginResult(response);
                }
                override fun onErrors(e: String?) {
                    // The error code arrives as a string and is compared as text against "3000";
                    // that code goes to onPswError, and every other code goes to DataCallback's
                    // default handling.
                    if (e == 3000.toString()) {
                        view?.onPswError()
                    } else {
                        super.onErrors(e)
                    }
                }
            }
        )
    }

    //验证码登录
    fun loginWithCOde(username: String?, code: String?, registrationId: String?) {
        if (username != null && username.isEmpty()) {
            view?.showToast("手机号不能为空")
            return
        }
        if (code != null && code.isEmpty()) {
            view?.showToast("验证码不能为空")
            return
        }
        val param = LoginParam()
        // No password is set here; inputCode carries the SMS code instead, and the request goes to
        // mobileLogin rather than login.
        param.inputCode = code
        param.mobile = username
        param.registrationId = registrationId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.mobileLogin(CommonUtils.getMapParams(param)),
            object : DataCallback<LoginBean>(view?.getViewContext()) {
                override fun onSuccess(response: LoginBean?) {
                    UserConfig.setUserHead(response?.result?.headPortrait)
                    UserConfig.setToken(response?.result?.token)
                    UserConfig.setId(response?.result?.userId!!)
                    UserConfig.setIdentity(response.result.identity)
                    UserConfig.setActor(response.result.isActor)
                    UserConfig.setMobile(username)
                    view?.onLoginResult(response);
                }
                override fun onErrors(e: String?) {
                    super.onErrors(e)
                }
            }
        )
    }

    //获取验证码
    fun getCode(mobile: String) {
        val param = MobileParam()
        param.mobile = mobile
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCode(CommonUtils.getMapParams(param)),
            object : DataCallback<CodeBean>() {
                override fun onSuccess(response: CodeBean?) {
                    view?.getCode(response)
                }
            }
        )
    }

    //使用 accessToken 登录
    fun getMobileLogin(accessToken: String, outId: String){
        val param = GetMobileLoginParam()
        param.accessToken = accessToken
        param.outId = outId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMobileLogin(CommonUtils.getMapParams(param)),
            object : DataCallback<LoginBean>() {
                override fun onSuccess(response: LoginBean?) {
                    UserConfig.setUserHead(response?.result?.headPortrait)
                    UserConfig.setToken(response?.result?.token)
                    UserConfig.setId(response?.result?.userId!!)
                    UserConfig.setIdentity(response.result.identity)
                    UserConfig.setActor(response.result.isActor)
                    // Here the mobile comes from the response, because this flow has no typed
                    // phone number to store.
                    UserConfig.setMobile(response.result.mobile)
                    view?.getMobileLogin(response)
                }
            }
        )
    }
}
