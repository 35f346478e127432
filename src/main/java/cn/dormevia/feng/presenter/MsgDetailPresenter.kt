/*
 * Loads one message's detail and posts a reply to it, both through the shared Retrofit API helper.
 * Each call fills a request object, stores a sign computed from it, builds the request parameters
 * and subscribes through RxJavaHelper. On success the result goes to the attached view, if there
 * still is one.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MsgDetailBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.MessageIdParam
import cn.dormevia.feng.request.MessageReplyParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MsgDetailView

class MsgDetailPresenter(view: MsgDetailView) : BasePresenter<MsgDetailView>(view) {

    fun getMsgDetail(id: Long) {
        val msgReplyParam = MessageIdParam()
        msgReplyParam.messageId = id
        // The sign is assigned before the parameters are built again below, so the map sent to the
        // API is made from the object after sign is set.
        msgReplyParam.sign = CommonUtils.getMapParams(msgReplyParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMsgDetail(
            CommonUtils.getMapParams(msgReplyParam)), object : DataCallback<MsgDetailBean>() {
            override fun onSuccess(response: MsgDetailBean) {
                view?.getMsgDetail(response)
            }
        })
    }

    fun reply(context: Context, id: Long, content: String) {
        val msgReplyParam = MessageReplyParam()
        msgReplyParam.messageId = id
        msgReplyParam.content = content
        msgReplyParam.sign = CommonUtils.getMapParams(msgReplyParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.replyMsg(
            CommonUtils.getMapParams(msgReplyParam)), object : DataCallback<BaseBean>(context) {
            override fun onSuccess(response: BaseBean) {
                view?.reply()
            }
        })
    }
}
