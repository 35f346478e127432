/*
 * Fetches information for a user id through the getOtherInfo endpoint and passes the resulting
 * OtherBean to AboutView.getOther. The request param is signed with CommonUtils.getMapParams,
 * mapped again for the call, and subscribed through RxJavaHelper.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.OtherBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.UserIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.AboutView

class AboutPresenter(view: AboutView) : BasePresenter<AboutView>(view) {
    fun getOther(id: Long) {
        val uidParam = UserIdParam()
        uidParam.userId=id
        // sign is computed from the param before sign itself is set. The map sent below is built
        // afterwards, so it sees the object with sign filled in.
        uidParam.sign = CommonUtils.getMapParams(uidParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getOtherInfo(CommonUtils.getMapParams(uidParam)), object : DataCallback<OtherBean>() {
            override fun onSuccess(bean: OtherBean) {
                // Because view is nullable, the bean is dropped when view is null.
                view?.getOther(bean)
            }
        })
    }
}
