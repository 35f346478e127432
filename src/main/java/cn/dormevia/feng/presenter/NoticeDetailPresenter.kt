/*
 * Presenter that asks for one notice's detail and hands the SystemMsgBean to the view's
 * onMsgDetail once the request succeeds.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.SystemMsgBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.UserIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.NoticeDetailView

class NoticeDetailPresenter(view: NoticeDetailView) : BasePresenter<NoticeDetailView>(view) {

    /**
     * 获取消息详情
     */
    fun getMsgDetail(id: Long) {
        val param = UserIdParam()
        // The id argument goes into the userId field of the request.
        param.userId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.noticeDetail(CommonUtils.getMapParams(param)),
                object : DataCallback<SystemMsgBean>() {
                    // response is typed non-null here, unlike the other presenters, so the view
                    // receives it without a null check.
                    override fun onSuccess(response: SystemMsgBean) {
                        view?.onMsgDetail(response)
                    }
                })
    }
}
