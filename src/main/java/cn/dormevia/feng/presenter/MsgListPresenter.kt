/*
 * Drives the message and notice lists: it fetches pages of each, marks items as read and deletes
 * messages. Every method follows the same path: build a request object, set its sign from
 * CommonUtils.getMapParams, pass a freshly built parameter map to one apiHelper endpoint, and
 * subscribe through RxJavaHelper. Only onSuccess is overridden. It calls the matching view method
 * through a safe call, so nothing reaches a null view, and failures get no handling here.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MsgListBean
import cn.dormevia.feng.bean.NoticeListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.request.ReadParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MsgListView

class MsgListPresenter(view: MsgListView) : BasePresenter<MsgListView>(view) {

    /**
     * page and size are sent as given; nothing here checks their range.
     */
    fun getMsgList(page: Int, size: Int) {
        val msgListParam = PageSizeParam()
        msgListParam.page = page
        msgListParam.size = size
        msgListParam.sign = CommonUtils.getMapParams(msgListParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMsgList(CommonUtils.getMapParams(msgListParam)), object : DataCallback<MsgListBean>() {
            override fun onSuccess(response: MsgListBean) {
                view?.getMsg(response)
            }
        })
    }

    fun getNoticeList(page: Int, size: Int) {
        val msgListParam = PageSizeParam()
        msgListParam.page = page
        msgListParam.size = size
        msgListParam.sign = CommonUtils.getMapParams(msgListParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getNoticeList(CommonUtils.getMapParams(msgListParam)), object : DataCallback<NoticeListBean>() {
            override fun onSuccess(response: NoticeListBean) {
                view?.getNotice(response)
            }
        })
    }

    /**
     * readMsg and readNotice share ReadParam and the read endpoint; here the type comes from the
     * caller.
     */
    fun readMsg(id: Long, type: Int) {
        val readParam = ReadParam()
        readParam.messageId = id
        readParam.type = type
        readParam.sign = CommonUtils.getMapParams(readParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.read(CommonUtils.getMapParams(readParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.readMsg()
            }
        })
    }

    fun readNotice(id: Long) {
        val readParam = ReadParam()
        readParam.messageId = id
        // The type is fixed at 2 for notices, so readNotice(7) sends messageId 7 with type 2.
        readParam.type = 2
        readParam.sign = CommonUtils.getMapParams(readParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.read(CommonUtils.getMapParams(readParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.readNotice()
            }
        })
    }

    /**
     * Fills the same ReadParam fields as readMsg but targets the deleteMsg endpoint. The view is
     * told only that the call succeeded, not which id was removed.
     */
    fun deleteMsg(id: Long, type: Int) {
        val readParam = ReadParam()
        readParam.messageId = id
        readParam.type = type
        readParam.sign = CommonUtils.getMapParams(readParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.deleteMsg(CommonUtils.getMapParams(readParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.deleteMsg()
            }
        })
    }

}
