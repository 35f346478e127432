/*
 * Issues signed server requests for a ranking screen and forwards each result to the attached
 * RankView. That screen shows a video ranking, four user rankings, follow and unfollow, a balance
 * lookup, order creation and payment, and a comment price lookup. Each method builds a param
 * object, fills it and sets sign from CommonUtils.getMapParams. It then passes the param map to
 * RetrofitHelper's apiHelper and subscribes through RxJavaHelper, and a DataCallback's onSuccess
 * calls one RankView method. No state is shared between calls, and page and size are passed
 * through exactly as given.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RankListBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.ClassIdPageSizeParam
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RankView

class RankPresenter : BasePresenter<RankView> {
    constructor(view: RankView) : super(view)

    fun getVideoRank(page: Int, size: Int, id: Long) {
        val param = ClassIdPageSizeParam()
        param.page = page
        param.size = size
        // -1L means no classify filter: classifyId is then not set and keeps
        // ClassIdPageSizeParam's default. Any other id, for example 12L, is sent as classifyId =
        // 12.
        if (id != -1L) {
            param.classifyId = id
        }
        // The sign is set last, after page, size and the optional classifyId, so it is computed
        // from the fully filled param. A field assigned after this line would not be reflected in
        // sign.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRankVideo(CommonUtils.getMapParams(param)),
            object : DataCallback<VideoListBean>() {
                override fun onSuccess(response: VideoListBean?) {
                    view?.getNewRankList(response)
                }
            })
    }

    /**
     * follow and cancelFollow build the same TargetIdParam with targetUserId = id and differ only
     * in the endpoint and in which view method they report to.
     */
    fun follow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.follow()
                }
            })
    }

    fun cancelFollow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.cancelFollow()
                }
            })
    }

    /**
     * getRankActor, getRankFamous, getRankRemote and getRankActive all deliver to
     * view.getRankList. The view is not told which ranking a response belongs to, so it has to
     * track which one it last requested.
     */
    fun getRankActor(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRankActor(CommonUtils.getMapParams(param)),
            object : DataCallback<RankListBean>() {
                override fun onSuccess(response: RankListBean?) {
                    view?.getRankList(response)
                }
            })
    }


    fun getRankFamous(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRankFamous(CommonUtils.getMapParams(param)),
            object : DataCallback<RankListBean>() {
                override fun onSuccess(response: RankListBean?) {
                    view?.getRankList(response)
                }
            })
    }

    fun getRankRemote(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRankRemote(CommonUtils.getMapParams(param)),
            object : DataCallback<RankListBean>() {
                override fun onSuccess(response: RankListBean?) {
                    view?.getRankList(response)
                }
            })
    }

    fun getRankActive(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRankActive(CommonUtils.getMapParams(param)),
            object : DataCallback<RankListBean>() {
                override fun onSuccess(response: RankListBean?) {
                    view?.getRankList(response)
                }
            })
    }

    /**
     * Only the signed empty BaseParam is sent. payMoney stays on the client and is handed back to
     * view.onMyBalance together with the balance response.
     */
    fun getMyBalance(payMoney: String) {
        val para = BaseParam()
        para.sign = CommonUtils.getMapParams(para)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(para)),
            object : DataCallback<MyBalanceBean>() {
                override fun onSuccess(response: MyBalanceBean?) {
                    view?.onMyBalance(payMoney, response)
                }
            })
    }

    fun createOrder(
        content: Context,
        type: Int,
        objectId: Long,
        payType: Int,
        totalAmount: Double
    ) {
        val para = CreateOrderParam()
        para.type = type
        para.objectId = objectId
        para.payType = payType
        para.totalAmount = totalAmount;
        para.sign = CommonUtils.getMapParams(para)
        // payType is sent with the order and also captured by the callback, so view.createOrder
        // gets the server's OrderResultBean together with the payType that was requested.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(para)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    view?.createOrder(response, payType)
                }
            })
    }

    /**
     * The order is identified only by orderId, and success reports to view.payOrder with no data
     * from the response.
     */
    fun payOrder(orderId: Long, payType: Int) {
        val para = PayOrderParam()
        para.payType = payType
        para.orderId = orderId
        para.sign = CommonUtils.getMapParams(para)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(para)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.payOrder()
                }
            })
    }

    fun getPrice(code: Int) {
        val param = CodeParam()
        // CodeParam takes code as a String, so the Int is converted with toString, for example 3
        // becomes "3".
        param.code = code.toString()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper
                .getCommentPrice(CommonUtils.getMapParams(param)),
            object : DataCallback<CommentPriceBean>() {
                override fun onSuccess(response: CommentPriceBean?) {
                    view?.getPrice(response)
                }
            })
    }
}
