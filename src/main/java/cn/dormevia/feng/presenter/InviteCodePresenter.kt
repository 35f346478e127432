/*
 * Fetches an invite code: a BaseParam with no fields beyond its sign is sent, and the
 * InviteCodeBean returned on success goes to InviteCodeView.getInviteCode.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.InviteCodeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.InviteCodeView

class InviteCodePresenter(view: InviteCodeView) : BasePresenter<InviteCodeView>(view){

    fun getInviteCode() {
        val param = BaseParam()
        // Even with no other request fields, the sign is set before the map for the call is built.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getInviteCode(CommonUtils.getMapParams(param)),
            object : DataCallback<InviteCodeBean>() {
                override fun onSuccess(response: InviteCodeBean?) {
                    view?.getInviteCode(response)
                }
            })
    }

}
