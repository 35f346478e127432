/*
 * MainPresenter turns main-screen actions into signed network requests and hands the results to a
 * MainView. Each method fills a request parameter bean and stores CommonUtils.getMapParams of that
 * bean as its sign. It then builds the request map with a second getMapParams call and subscribes
 * through RxJavaHelper with a DataCallback. Results come back through onSuccess to a matching
 * MainView method, except the withdrawal value, which goes to UserConfig. The view is read with
 * safe calls, so a callback does nothing to the view when the view is null.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.base.BaseResultBean
import cn.dormevia.feng.bean.HomeDataV2Bean
import cn.dormevia.feng.bean.INTResultBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.NewMsgBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.HomeDataParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MainView

class MainPresenter(view: MainView) : BasePresenter<MainView>(view) {
    fun getHomeData(versionName:String) {
        val requestBean= HomeDataParam()
        // version is set before signing so the signing call sees it; getWithDrawalData builds the
        // same HomeDataParam without setting it.
        requestBean.version=versionName
        // The signature is taken from the bean while sign is still unset. The map sent to the API
        // is built by a second call only after sign has been assigned.
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getHomeData(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<HomeDataV2Bean>() {
                    override fun onSuccess(data: HomeDataV2Bean?) {
                        view?.getHomeData(data)
                    }

                    // DataCallback's own onError runs first, then the view is told to show its
                    // error state.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.onError()
                    }
                })
    }

    fun getWithDrawalData() {
        val requestBean= HomeDataParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getWithDrawal(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<BaseResultBean>() {
                    override fun onSuccess(data: BaseResultBean?) {
                        // The result is stored in UserConfig rather than passed to the view; when
                        // data is null, null is passed to setWithdrawal.
                        UserConfig.setWithdrawal(data?.result)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.onError()
                    }
                })
    }

    fun getNewMsg() {
        val requestBean= BaseParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getNewMsg(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<NewMsgBean>() {
                    override fun onSuccess(data: NewMsgBean?) {
                        view?.getNewMsg(data)
                    }

                    // Unlike its neighbours, this callback overrides onErrors(msg) rather than
                    // onError(e), so getNewMsgError is reached only through that hook.
                    override fun onErrors(msg: String?) {
                        super.onErrors(msg)
                        view?.getNewMsgError()
                    }
                })
    }

    /**
     * payMoney and id are not sent. The callback keeps them and hands them back with the balance,
     * so the view can pair the result with the item that asked for it.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val requestBean= BaseParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<MyBalanceBean>(content) {
                    override fun onSuccess(data: MyBalanceBean?) {
                        view?.onMyBalance(id, payMoney,data)
                    }
                })
    }

    /**
     * payType is both sent and echoed to view.createOrder, so the view knows which payment type
     * the new order uses without reading the response.
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int,totalAmount:Double) {
        val requestBean= CreateOrderParam()
        requestBean.type=type
        requestBean.objectId=objectId
        requestBean.payType=payType
        requestBean.totalAmount=totalAmount
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<OrderResultBean>(content) {
                    override fun onSuccess(data: OrderResultBean?) {
                        view?.createOrder(data,payType)
                    }
                })
    }

    /**
     * On success the view gets no data. Failures fall to DataCallback's default handling, since no
     * error hook is overridden here.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val requestBean= PayOrderParam()
        requestBean.payType=payType
        requestBean.orderId=orderId
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(data: BaseBean?) {
                        view?.payOrder()
                    }
                })
    }

    fun getIsBuy(id: Long, videoType: Int) {
        val requestBean= LikeParam()
        requestBean.objectId=id
        requestBean.type=videoType
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getIsBuy(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<INTResultBean>() {
                    // The parameter is declared non-null here, so data.result is read with no null
                    // check.
                    override fun onSuccess(data: INTResultBean) {
                        view?.getIsBuy(data.result)
                    }
                })
    }
}
