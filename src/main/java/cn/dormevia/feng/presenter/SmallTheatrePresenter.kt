/*
 * Builds signed request parameters for a small theatre list search, like and unlike, balance
 * lookup, purchase check, order creation and order payment, and sends each through the shared API
 * helper via RxJavaHelper. Every method follows one path: fill a param object, set its sign last,
 * turn it into a map with CommonUtils.getMapParams, subscribe, then forward the success result to
 * a matching SmallTheatreView method. No state is kept between calls; getMyBalance and createOrder
 * instead hand caller values back to the view alongside the response.
 */
package cn.dormevia.feng.presenter

import android.content.Context
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.INTResultBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.SearchParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SmallTheatreView

/**
 * Each callback overrides only onSuccess, so failures are left to DataCallback and are not
 * forwarded to the view here.
 */
class SmallTheatrePresenter(view: SmallTheatreView) : BasePresenter<SmallTheatreView>(view) {
    /**
     * 获取小剧场
     */
    fun getSmallTheatreList(content: String?, type: Int, page: Int, size: Int) {
        // setSign runs last inside apply, so the map it receives is built after page, size, type
        // and keyword are set; the request then builds a second map from the same object once the
        // sign is in place.
        val param = SearchParam().apply {
            setPage(page)
            setSize(size)
            setType(type)
            setKeyword(content)
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper()
                .getSearchSmallTheatreList(CommonUtils.getMapParams(param)),
            object : DataCallback<VideoListBean>() {
                override fun onSuccess(response: VideoListBean?) {
                    // view?. drops the response if no view is held when it arrives; a null
                    // response is forwarded as is.
                    view?.getSmallTheatre(response)
                }
            })
    }

    /**
     * 点赞
     */
    fun like(id: Long) {
        // Same fields and type 3 as unLike; the two differ only in the endpoint called and the
        // view method notified.
        val param = LikeParam().apply {
            setType(3)
            setObjectId(id)
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper()
            .like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                view?.like()
            }
        })
    }

    fun unLike(id: Long) {
        val param = LikeParam().apply {
            setType(3)
            setObjectId(id)
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper()
            .unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                view?.unLike()
            }
        })
    }

    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val param = BaseParam().apply {
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>(content) {
                override fun onSuccess(response: MyBalanceBean?) {
                    // id and payMoney are never sent to the server; they come back with the
                    // balance so the view receives all three together.
                    view?.onMyBalance(id,payMoney,response)
                }
            })
    }

    fun getIsBuy(id: Long) {
        val param = LikeParam().apply {
            setObjectId(id)
            // Reuses LikeParam, but with type 5.
            setType(5)
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().getIsBuy(CommonUtils.getMapParams(param)),
            object : DataCallback<INTResultBean>() {
                override fun onSuccess(response: INTResultBean) {
                    // Only the response's result field reaches the view.
                    view?.getIsBuy(response.result)
                }
            })
    }

    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam().apply {
            setType(type)
            setObjectId(objectId)
            setPayType(payType)
            setTotalAmount(totalAmount)
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    // payType is passed back beside the order response, so the view need not keep
                    // it.
                    view?.createOrder(response,payType)
                }
            })
    }

    /**
     * 支付订单
     */
    fun payOrder(orderId: Long, payType:Int) {
        val param = PayOrderParam().apply {
            setPayType(payType)
            setOrderId(orderId)
            setSign(CommonUtils.getMapParams(this))
        }
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().payOrder(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                view?.payOrder()
            }
        })
    }
}
