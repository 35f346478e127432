/*
 * Drives the password-reset screen: getCode asks the server for a code for a mobile number, and
 * forget sends the number, that code and a new password. Each method fills a request object, signs
 * it and sends it through the shared Retrofit and RxJava helpers. On success the result goes to
 * the ForgetView, and a null view makes the callback do nothing.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.ForgetParam
import cn.dormevia.feng.request.MobileParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.ForgetView

class ForgetPresenter(view: ForgetView) : BasePresenter<ForgetView>(view) {

    fun getCode(mobile: String) {
        val param = MobileParam()
        param.mobile = mobile
        // sign is computed from the fields already set on param, so it has to be assigned after
        // them; the map is then rebuilt for the request.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCode(CommonUtils.getMapParams(param)),
            object : DataCallback<CodeBean>() {
                override fun onSuccess(response: CodeBean?) {
                    view?.getCode(response)
                }
            })
    }

    fun forget(mobile: String, password: String,vCode: String) {
        val param = ForgetParam()
        param.mobile = mobile
        param.inputCode = vCode
        // Only the MD5 hash from CommonUtils.md5 is put in the request; the plain password is not.
        param.newPassword = CommonUtils.md5(password)
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.forget(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.forget()
                }
            })
    }

}
