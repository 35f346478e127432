/*
 * Sends the search screen's user actions to the app's API as signed requests and reports each
 * successful reply back to SearchAllView. Each method fills a request param object and stores the
 * result of CommonUtils.getMapParams in its sign field. It then converts the param to a map again
 * and passes the Retrofit call with a DataCallback to RxJavaHelper.toSubscribe. Only onSuccess is
 * overridden, and it forwards the whole response, part of it, or values the caller supplied. The
 * methods share no state apart from the view, so no call order is imposed between them.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.INTResultBean
import cn.dormevia.feng.bean.JoinNumResp
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.SearchAllBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.ActivityIdParam
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.LiveStreamingDetailParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.SearchParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SearchAllView

/**
 * Every callback reads the view inherited from BasePresenter through ?., so if the view is null
 * when a reply arrives, the result is dropped without error.
 */
class SearchAllPresenter(view: SearchAllView) : BasePresenter<SearchAllView>(view) {

    /**
     * page, size and the keyword are copied into the request unchecked, and the whole
     * SearchAllBean is handed to the view.
     */
    fun getSearchAllInfo(content: String, page: Int, size: Int) {
        val param = SearchParam()
        param.page = page
        param.size = size
        param.keyword = content
        // sign is assigned only after every other field, because getMapParams receives the param
        // as it stands at that moment; a field set later would not have been seen when sign was
        // computed.
        param.sign = CommonUtils.getMapParams(param)
        // getMapParams runs a second time so that the map actually sent is built from the param
        // with sign already filled in. Every method below repeats this order.
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getSearchAllInfo(CommonUtils.getMapParams(param)), object : DataCallback<SearchAllBean>() {
            override fun onSuccess(response: SearchAllBean) {
                view?.getSearchAllInfo(response)
            }
        })
    }

    /**
     * follow and cancelFollow build the same TargetIdParam and differ only in the endpoint and the
     * view callback.
     */
    fun follow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.follow()
            }
        })
    }

    /**
     * videoType travels in LikeParam.type, the same param class the like calls use. Only the
     * response's result field reaches the view, not the whole INTResultBean.
     */
    fun getIsBuy(id: Long, videoType: Int) {
        val param = LikeParam()
        param.objectId = id
        param.type = videoType
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getIsBuy(CommonUtils.getMapParams(param)), object : DataCallback<INTResultBean>() {
            override fun onSuccess(response: INTResultBean) {
                view?.getIsBuy(response.result)
            }
        })
    }

    fun cancelFollow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.cancelFollow()
            }
        })
    }

    fun activityLike(id: Long) {
        val param = LikeParam()
        // The type is fixed at 5 here and in activityUnLike, while audioLike, crossLike and
        // videoLike take it from the caller.
        param.type = 5
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.activityLike()
            }
        })
    }

    fun activityUnLike(id: Long) {
        val param = LikeParam()
        param.type = 5
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.activityUnLike()
            }
        })
    }

    /**
     * The JoinNumResp body is not forwarded, so the view learns only that the join succeeded.
     */
    fun activityJoin(id: Long) {
        val param = ActivityIdParam()
        param.activeId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.joinActivity(CommonUtils.getMapParams(param)), object : DataCallback<JoinNumResp>() {
            override fun onSuccess(response: JoinNumResp) {
                view?.activityJoin()
            }
        })
    }

    /**
     * audioLike, crossLike and videoLike send identical requests to the same like endpoint and
     * differ only in which view method they notify. The UnLike variants mirror them on the unLike
     * endpoint.
     */
    fun audioLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.audioLike()
            }
        })
    }

    fun audioUnLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.audioUnLike()
            }
        })
    }

    fun crossLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.crossLike()
            }
        })
    }

    fun crossUnLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.crossUnLike()
            }
        })
    }

    fun videoLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                // Only the video pair passes the caller's type back to the view with the result.
                view?.videoLike(type)
            }
        })
    }

    fun videoUnLike(id: Long, type: Int) {
        val param = LikeParam()
        param.type = type
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.videoUnLike(type)
            }
        })
    }

    /**
     * position is never sent to the server; it is held in the callback and returned to the view so
     * the caller can match the reply to its item.
     */
    fun toOrderLive(position: Int, liveId: String) {
        val param = LiveStreamingDetailParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.toOrderLive(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.toOrderLive(position)
            }
        })
    }

    /**
     * The request carries only a signed BaseParam. payMoney and id are not sent and are returned
     * to the view together with the balance. Unlike most callbacks in this class, this one passes
     * the Context into DataCallback.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
                object : DataCallback<MyBalanceBean>(content) {
                    override fun onSuccess(response: MyBalanceBean) {
                        view?.onMyBalance(id, payMoney, response)
                    }
                })
    }

    /**
     * payType is both sent in the request and passed back to the view with the OrderResultBean.
     * totalAmount goes out as the Double the caller supplied.
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
                object : DataCallback<OrderResultBean>(content) {
                    override fun onSuccess(response: OrderResultBean) {
                        view?.createOrder(response, payType)
                    }
                })
    }

    /**
     * The order id and pay type come from the caller. Unlike createOrder, this callback is built
     * without a Context, and the view gets no data beyond success.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        view?.payOrder()
                    }
                })
    }
}
