/*
 * Sends the player screen's network requests and hands each result back to its AudioPlayingView.
 * Every method follows the same path: it fills a request param object, stores
 * CommonUtils.getMapParams of it in sign, builds the map again for the apiHelper call, and
 * subscribes through RxJavaHelper with a DataCallback whose onSuccess forwards the response to the
 * view. The presenter keeps no state of its own. Arguments such as payType, id and payMoney reach
 * the view only through the callback closures, and no call waits on another.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.AudioListBean
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.DownloadBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.AudioInfoParam
import cn.dormevia.feng.request.AudioListParam
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.DownloadParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.AudioPlayingView

/**
 * 播放
 */
class AudioPlayingPresenter(view: AudioPlayingView) : BasePresenter<AudioPlayingView>(view) {

    /**
     * Requests one page of the audio list for placeType and userId. The Context goes to
     * DataCallback here, as it also does in getMyBalance and createOrder; the other calls pass
     * none.
     */
    fun getAudioList(content: Context, page: Int, placeType: Int, userId: Long) {
        var params = AudioListParam()
        params.page = page
        params.placeType = placeType
        params.userId = userId
        // sign is taken from the fields set above, before sign itself is assigned. The request map
        // comes from a second getMapParams call made afterwards, so swapping these two steps would
        // change what each call sees.
        params.sign = CommonUtils.getMapParams(params)


        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getAudioList(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<AudioListBean>(content) {
                override fun onSuccess(response: AudioListBean?) {
                    // The safe call drops the result when view is null, and a null response is
                    // passed on unchecked.
                    view?.onAudioList(response)
                }
            })
    }

    /**
     * Fetches one audio item by id, audioType and placeType through the search-info endpoint, and
     * the result comes back as an AudioListBean.
     */
    fun getAudioInfoList(audioId:Long,audioType:Int,placeType:Int){
        var params = AudioInfoParam()
        // toInt keeps only the low 32 bits of the Long, so an id of 4294967297 is sent as 1. Ids
        // up to Int.MAX_VALUE pass unchanged.
        params.audioId=audioId.toInt()
        params.audioType=audioType
        params.placeType=placeType
        params.sign = CommonUtils.getMapParams(params)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getSearchAudioInfo(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<AudioListBean>() {
                override fun onSuccess(response: AudioListBean) {
                    view?.onAudioInfo(response)
                }
            })
    }

    /**
     * unLike, like, collect and unCollect all send the same LikeParam of objectId and type. Only
     * the apiHelper endpoint and the view method called on success differ, and none of them reads
     * the response body.
     */
    fun unLike(id: Long, type: Int) {
        var params = LikeParam()
        params.type = type
        params.objectId = id
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unLike()
                }
            })
    }

    //点赞
    fun like(id: Long, type: Int) {
        var params = LikeParam()
        params.type = type
        params.objectId = id
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.like()
                }
            })
    }

    fun collect(id: Long, type: Int) {
        var params = LikeParam()
        params.type = type
        params.objectId = id
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.collect(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.collection()
                }
            })
    }

    fun unCollect(id: Long, type: Int) {
        var params = LikeParam()
        params.type = type
        params.objectId = id
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unCollect(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unCollection()
                }
            })
    }

    /**
     * payMoney and id are not sent; the request carries only BaseParam and its sign. Both values
     * are handed back to the view together with the balance response.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        var params = BaseParam()
        params.sign = CommonUtils.getMapParams(params)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<MyBalanceBean>(content) {
                override fun onSuccess(response: MyBalanceBean?) {
                    view?.onMyBalance(id, payMoney, response)
                }
            })
    }

    /**
     * Creates an order for objectId of the given type, with payType and totalAmount. totalAmount
     * is sent as the Double it was given, with no rounding here.
     */
    fun createOrder(
        content: Context,
        type: Int,
        objectId: Long,
        payType: Int,
        totalAmount: Double
    ) {
        var params = CreateOrderParam()
        params.type = type
        params.objectId = objectId
        params.payType = payType
        params.totalAmount = totalAmount
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(response: OrderResultBean?) {
                    // payType is captured from the call's arguments and returned with the order
                    // result, because the callback has no other access to it.
                    view?.createOrder(response, payType)
                }
            })

    }

    /**
     * Pays an existing order, identified by orderId, with payType. Success is reported to the view
     * without the response.
     */
    fun payOrder(orderId: Long, payType: Int) {
        var params = PayOrderParam()
        params.payType = payType
        params.orderId = orderId
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.payOrder()
                }
            })

    }

    /**
     * Sends objectId and type as a DownloadParam to the verify endpoint and returns the
     * DownloadBean to the view.
     */
    fun getVerify(objectId:Long,type:Int) {
        var params = DownloadParam()
        // This is the same 32-bit narrowing as in getAudioInfoList, so only the low 32 bits of
        // objectId are sent.
        params.objectId = objectId.toInt()
        params.type = type
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getVerify(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<DownloadBean>() {
                override fun onSuccess(response: DownloadBean?) {
                    view?.onVerify(response)
                }
            })

    }

    /**
     * The numeric code is sent as its decimal string, so 7 goes out as "7".
     */
    fun getPrice(code: Int) {
        var params = CodeParam()
        params.code = code.toString()
        params.sign = CommonUtils.getMapParams(params)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCommentPrice(CommonUtils.getMapParams(params) as MutableMap<String, Any>),
            object : DataCallback<CommentPriceBean>() {
                override fun onSuccess(response: CommentPriceBean?) {
                    view?.getPrice(response)
                }
            })
    }

}
