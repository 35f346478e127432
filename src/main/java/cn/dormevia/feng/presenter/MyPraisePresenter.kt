/*
 * Fetches one page of the user's praise records, sending recordType along with page and size, and
 * hands the response to MyPraiseView.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyPriaseBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.MyPraiseParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyPraiseView

class MyPraisePresenter(view: MyPraiseView) : BasePresenter<MyPraiseView>(view) {

    fun getMyPriase(page: Int, size: Int, recordType: Int) {
        val param = MyPraiseParam()
        param.page = page
        param.size = size
        param.recordType = recordType
        // The sign is taken before the final map is built, so the map comes from the object with
        // sign already set. A null response still reaches view.getMyPriase.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyPriase(CommonUtils.getMapParams(param)),
                object : DataCallback<MyPriaseBean?>() {
                    public override fun onSuccess(response: MyPriaseBean?) {
                        view?.getMyPriase(response)
                    }
                })
    }
}
