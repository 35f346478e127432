/*
 * Loads the user's own live streams one page at a time and books a live stream, reporting each
 * success to MyLiveView. Both methods fill a request object, set its sign, convert it with
 * CommonUtils.getMapParams and subscribe via RxJavaHelper.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LiveStreamingDetailParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyLiveView

/**
 * 我的直播 逻辑处理
 */
class MyLivePresenter(view: MyLiveView) : BasePresenter<MyLiveView>(view) {

    /**
     * 获取我的直播列表
     */
    fun getLiveStreamingList(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        // The sign is taken from the object while only page and size are set. The map that is sent
        // comes from a second conversion.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyLive(CommonUtils.getMapParams(param)),
                object : DataCallback<LiveStreamingListBean?>() {
                    public override fun onSuccess(response: LiveStreamingListBean?) {
                        view?.getMyLive(response)
                    }
                })
    }

    /**
     * 预约直播
     */
    fun toOrderLive(position: Int, liveId: String) {
        val param = LiveStreamingDetailParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.toOrderLive(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean?>() {
            public override fun onSuccess(response: BaseBean?) {
                // position is never sent to the server; it is only captured by the callback so the
                // view knows which row was booked. For example, toOrderLive(3, id) ends in
                // view.toOrderLive(3).
                view?.toOrderLive(position)
            }
        })
    }
}
