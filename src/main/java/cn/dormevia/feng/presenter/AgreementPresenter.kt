/*
 * Loads an agreement by code through either the getAgreement or the getAgreementHtml endpoint.
 * Both deliver an AgreementBean to the same AgreementView.getAgreement callback. Each method
 * builds a CodeParam, signs it with CommonUtils.getMapParams, maps it again for the call and
 * subscribes through RxJavaHelper.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.AgreementBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.AgreementView

class AgreementPresenter(view: AgreementView) : BasePresenter<AgreementView>(view) {
    fun getAgreement(code: String) {
        val codeParam = CodeParam()
        codeParam.code = code
        // The code is set before sign, so the sign is computed from a param that already holds the
        // code.
        codeParam.sign = CommonUtils.getMapParams(codeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getAgreement(CommonUtils.getMapParams(codeParam)), object : DataCallback<AgreementBean>() {
            override fun onSuccess(bean: AgreementBean) {
                view?.getAgreement(bean)
            }
        })
    }

    /**
     * Differs from getAgreement only in the endpoint. Because both report through
     * view.getAgreement, a result does not say which of the two requests produced it.
     */
    fun getAgreementHtml(code: String) {
        val codeParam = CodeParam()
        codeParam.code = code
        codeParam.sign = CommonUtils.getMapParams(codeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getAgreementHtml(CommonUtils.getMapParams(codeParam)), object : DataCallback<AgreementBean>() {
            override fun onSuccess(bean: AgreementBean) {
                view?.getAgreement(bean)
            }
        })
    }
}
