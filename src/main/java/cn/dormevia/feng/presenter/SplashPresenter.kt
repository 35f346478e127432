/*
 * Asks the update endpoint for version info and, when the server's version is higher than the
 * built-in "1.2.10", tells the view to prompt an update.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.AppVersionInfo
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.view.SplashContract

class SplashPresenter(view: SplashContract.View) : BasePresenter<SplashContract.View>(view),
        SplashContract.IView {
    override fun checkUpdata(path: String) {
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().checkUpdate(1), object : DataCallback<AppVersionInfo>() {
                override fun onSuccess(response: AppVersionInfo?) {
                    response?.let {
                        it.result?.also {
                            // Dots are removed and the digits compared as integers: "1.2.10" gives
                            // 1210, so a server "1.2.11" (1211) triggers the prompt and "1.2.10"
                            // does not.
                            if ("1.2.10".replace(".", "").toInt() < it.versionNo!!.replace(".", "").toInt()) {
                                // Missing address or content become empty strings; the flag is
                                // true only when status equals 1.
                                view?.needUpDate(it.address ?: "", it.content ?: "", it.status == 1)
                            }
                        }
                    }
                }
            })
    }

}
