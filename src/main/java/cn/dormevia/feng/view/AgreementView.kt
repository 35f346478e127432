/*
 * Extends BaseView with one callback taking a nullable AgreementBean.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.AgreementBean

interface AgreementView : BaseView {
    fun getAgreement(bean: AgreementBean?)
}
