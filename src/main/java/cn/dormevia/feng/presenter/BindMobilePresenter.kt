/*
 * Handles the two requests for binding a mobile number. getCode sends the number alone and returns
 * a CodeBean, and bind sends the number together with an entered code. Both build a signed param
 * map, subscribe through RxJavaHelper and forward the response to BindMobileView if it is present.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.MobileParam
import cn.dormevia.feng.request.ThirdLoginParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.BindMobileView

/**
 * 绑定手机
 */
class BindMobilePresenter(view: BindMobileView) : BasePresenter<BindMobileView>(view) {


    /**
     * Only the mobile string is sent, with no format or empty check here, and the CodeBean is
     * passed to view.getCode.
     */
    fun getCode(mobile: String) {
        var params = MobileParam()
        params.mobile = mobile
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCode(
                CommonUtils.getMapParams(params) as MutableMap<String, Any>
            ),
            object : DataCallback<CodeBean>() {
                override fun onSuccess(response: CodeBean) {
                    view?.getCode(response)
                }
            })
    }

    /**
     * vCode is stored as inputCode in a ThirdLoginParam. Unlike the other calls, the map is passed
     * to bindMobile without a MutableMap cast, and the nullable response goes to the view
     * unchecked.
     */
    fun bind(mobile: String, vCode: String) {
        var params = ThirdLoginParam()
        params.mobile = mobile
        params.inputCode = vCode
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.bindMobile(
                CommonUtils.getMapParams(
                    params
                )
            ),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.bindMobile(response)
                }
            })
    }
}
