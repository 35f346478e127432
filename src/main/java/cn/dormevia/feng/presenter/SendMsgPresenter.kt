/*
 * Sends a private message to one receiver and tells SendMsgView when the server accepts it. The
 * param is signed before the request map is built, as in the other presenters.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.SendMsgParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SendMsgView

class SendMsgPresenter(view: SendMsgView) : BasePresenter<SendMsgView>(view) {

    /**
     * 发私信
     */
    fun sendMsg(id: Long, content: String) {
        val param = SendMsgParam()
        param.receiverId = id
        param.content = content
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().sendMsg(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>(view.getViewContext()) {
                override fun onSuccess(response: BaseBean?) {
                    view?.sendMsg()
                }
            }
        )
    }

}
