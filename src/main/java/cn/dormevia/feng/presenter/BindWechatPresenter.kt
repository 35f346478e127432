/*
 * Serves BindWechatView with five independent requests: reading the user, binding and unbinding a
 * third-party account, reading the balance and requesting a withdrawal. Each request builds a
 * param object, stores its getMapParams result in sign, sends a second map to apiHelper and
 * forwards the outcome to the view. Binding and unbinding report only that they succeeded, not the
 * response body. getWithdraw is the only method here that checks the response code before telling
 * the view.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.ThirdBindParam
import cn.dormevia.feng.request.ThirdUnBindParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.BindWechatView

/**
 *绑定微信
 */
class BindWechatPresenter(view: BindWechatView) : BasePresenter<BindWechatView>(view) {

    fun getUser() {
        var params = BaseParam()
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getUser(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<UserBean>() {
                override fun onSuccess(response: UserBean) {
                    view?.getUser(response)
                }
            })
    }

    /**
     * Binds the account identified by thirdId and unionId for the given type. All three values are
     * sent as given, with no empty-string check here.
     */
    fun onBindWeChat(thirdId: String, type: Int, unionId: String) {
        var params = ThirdBindParam()
        params.thirdId = thirdId
        params.type = type
        params.unionId = unionId
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.bindThird(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.onBindWeChat()
                }
            })
    }

    /**
     * Unbinding sends only type, with no thirdId or unionId.
     */
    fun onUnbindWeChat(type: Int) {
        var params = ThirdUnBindParam()
        params.type = type
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unbindThird(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.onUnBind()
                }
            })
    }

    /**
     * Unlike AudioPlayingPresenter.getMyBalance, this passes no Context to DataCallback and no
     * extra values to the view.
     */
    fun getMyBalance() {
        var params = BaseParam()
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<MyBalanceBean>() {
                override fun onSuccess(response: MyBalanceBean?) {
                    view?.onMyBalance(response)
                }
            })
    }

    fun getWithdraw() {
        var params = BaseParam()
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getWithdraw(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // The view is told only when the response exists and its api_code is 200. A
                    // null body or any other code, such as 400, ends here with no call to the
                    // view.
                    if (response != null) {
                        if (response.api_code == 200) {
                            view?.getWithdraw()
                        }
                    }
                }
            })
    }


}
