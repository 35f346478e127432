/*
 * Presenter that sends a prize's delivery name, address and mobile number in a signed request to
 * saveAddress and tells PrizeAddressView when it succeeds.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.PrizeAddressParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.PrizeAddressView

class PrizeAddressPresenter(view: PrizeAddressView) : BasePresenter<PrizeAddressView>(view) {
    /**
     * 保存奖品收货地址
     */
    fun getMyPrize(id: Long, name: String, adddress: String, mobile: String) {
        // The four arguments are copied unchecked into PrizeAddressParam, so empty strings are
        // sent as they are. Failures fall to DataCallback's default handling because onError is
        // not overridden.
        val param = PrizeAddressParam()
        param.prizeId = id
        param.expressName = name
        param.expressAddress = adddress
        param.expressMobile = mobile
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
                .saveAddress(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                val view = view
                // saveAddress receives no data, only the signal that the request succeeded.
                view?.saveAddress()
            }
        })
    }
}
