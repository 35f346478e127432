/*
 * Sends a user's suggestion text as a signed request and notifies the view once the call succeeds.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.SuggestParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SuggestView

class SuggestPresenter(view: SuggestView) : BasePresenter<SuggestView>(view) {
    fun suggest(content: String) {
        val param = SuggestParam().apply {
            setContent(content)
            // The sign is set after the content, so setSign receives a map built once the text is
            // in place.
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().suggest(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                // The view gets no response data, only the signal that the call succeeded.
                view?.suggest()
            }
        })
    }
}
