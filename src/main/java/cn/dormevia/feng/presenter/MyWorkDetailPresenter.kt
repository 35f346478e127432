/*
 * Presenter that loads one work's detail by id and passes the WorkDetailBean, which may be null,
 * to the view's getMyWork once the request succeeds.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.WorkDetailBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.VideoIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyWorkDetailView

class MyWorkDetailPresenter(view: MyWorkDetailView) : BasePresenter<MyWorkDetailView>(view) {

    fun getWorkDetail(id: Long) {
        val param = VideoIdParam()
        // The id argument is sent as videoId.
        param.videoId = id
        param.sign = CommonUtils.getMapParams(param)
        param.sign = CommonUtils.getMapParams(param)
        // The map for getWorkDetail is built after sign has been set, so it is taken from the
        // signed param.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getWorkDetail(CommonUtils.getMapParams(param)),
                object : DataCallback<WorkDetailBean>() {
                    override fun onSuccess(response: WorkDetailBean?) {
                        view?.getMyWork(response)
                    }
                })
    }
}
