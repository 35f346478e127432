/*
 * Presenter for notice settings: one call switches receiving notices on or off, another reads the
 * current setting. Both sign a param with CommonUtils.getMapParams, rebuild the map for the
 * apiHelper call and subscribe through RxJavaHelper. Unlike the other presenters, each one calls
 * the view only when the body is non-null and api_code is 200.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.NoticeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.NoticeSettingParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.NoticeSettingView

class NoticeSettingPresenter(view: NoticeSettingView) : BasePresenter<NoticeSettingView>(view) {

    /**
     * 消息通知的开关
     */
    fun setNoticeSwitch(isReceive: Int) {
        val param = NoticeSettingParam()
        // isReceive is sent as the caller's Int, unchecked.
        param.isReceive = isReceive
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getNoticeSwitch(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        // A null body or any code other than 200 reaches onSuccess but is dropped,
                        // so the view is not told.
                        if (null != response && response.api_code == 200) {
                            view?.getNoticeSwitch()
                        }
                    }
                })
    }

    /**
     * 获取消息通知的详情
     */
    fun getNoticeDetail() {
        // BaseParam gets only sign set here, so the request holds no other field set by this code.
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getNoticeDetail(CommonUtils.getMapParams(param)),
                object : DataCallback<NoticeBean>() {
                    override fun onSuccess(response: NoticeBean?) {
                        if (null != response && response.api_code == 200) {
                            // Only result.isReceive is passed on, not the whole bean.
                            view?.getNoticeDetail(response.result.isReceive)
                        }
                    }
                })
    }
}
