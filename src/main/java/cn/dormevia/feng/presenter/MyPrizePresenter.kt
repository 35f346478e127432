/*
 * Fetches one page of the user's prize list with a signed page-and-size request and passes the
 * result to MyPrizeView; the class keeps no state of its own.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyPrizeBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyPrizeView

class MyPrizePresenter(view: MyPrizeView) : BasePresenter<MyPrizeView>(view) {

    fun getMyPrize(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyPrize(CommonUtils.getMapParams(param)),
                object : DataCallback<MyPrizeBean?>() {
                    public override fun onSuccess(response: MyPrizeBean?) {
                        // Only a success reaches the view, and a null MyPrizeBean is forwarded
                        // unchanged.
                        view?.getMyPrize(response)
                    }
                })
    }
}
