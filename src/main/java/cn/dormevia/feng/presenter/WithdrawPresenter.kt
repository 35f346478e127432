/*
 * Loads the current user and submits withdrawal requests for WithdrawView. Each call signs its
 * param with CommonUtils.getMapParams, sends the signed map, and hands the result to the view only
 * on success and while view is non-null.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.WithdrawParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.WithdrawView

class WithdrawPresenter(view : WithdrawView) : BasePresenter<WithdrawView>(view) {
    /**
     * The request carries only the signed base param, and the UserBean goes to the view unchanged.
     */
    fun getUser(){
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getUser(CommonUtils.getMapParams(param)),
            object : DataCallback<UserBean>() {
                override fun onSuccess(t: UserBean) {
                    view?.getUser(t)
                }
            }
        )
    }
    /**
     * price is a String and is sent exactly as given, with no parsing or range check here. Unlike
     * payOrder in the other presenters, the BaseBean response is passed on to the view.
     */
    fun withdraw(price:String,withdrawalAccount:String,withdrawalType:Int){
        val param = WithdrawParam()
        param.price = price
        param.withdrawalAccount = withdrawalAccount
        param.withdrawalType = withdrawalType
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.withdraw(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    view?.withdraw(t)
                }
            }
        )
    }
}
