/*
 * Sends the remote video screen's network requests and passes each successful response to
 * RemoteVideoView. The requests cover video detail, video list, like and collect toggles,
 * comments, balance, order creation and payment. Each method builds its request param, signs it
 * from the fields set before the sign line, rebuilds the param map and subscribes the apiHelper
 * call through RxJavaHelper with a DataCallback whose onSuccess forwards to the view. Every method
 * here that hard-codes an object type uses 6, where the sing presenter uses 7. The presenter holds
 * no state of its own besides the view, so calls are independent of one another.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.RemoteVideoBean
import cn.dormevia.feng.bean.RemoteVideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CommentListParam
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.VideoIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RemoteVideoView

class RemoteVideoPresenter(view: RemoteVideoView): BasePresenter<RemoteVideoView>(view) {
    //获取视频详情
    fun getRemoteVideo(videoId: Long){
        val param = VideoIdParam()
        param.videoId = videoId
        // Fields must be assigned before this call because the sign is computed from the param at
        // this moment; the request map is built again after the sign is stored.
        param.sign = CommonUtils.getMapParams(param)
        // The detail request's callback gets the view's context, while the list request below does
        // not; a null view yields a null context here.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getRemoteVideo(CommonUtils.getMapParams(param)), object : DataCallback<RemoteVideoBean>(view?.getViewContext()){
            override fun onSuccess(response: RemoteVideoBean) {
                view?.getRemoteVideo(response)
            }
        })
    }

    //获取视频列表
    fun getRemoteVideoList(videoId: Long){
        val param = VideoIdParam()
        param.videoId = videoId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getRemoteVideoList(CommonUtils.getMapParams(param)), object : DataCallback<RemoteVideoListBean>(){
            override fun onSuccess(response: RemoteVideoListBean) {
                view?.getRemoteVideoList(response)
            }
        })
    }

    //点赞
    fun like(id: Long){
        val  param = LikeParam()
        // Type 6 is hard-coded, the same value that unLike, getComments, addComment, collect and
        // unCollect use in this class.
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean) {
                // Only the fact of success reaches the view; the BaseBean body is dropped, and a
                // null view drops the callback entirely.
                view?.like()
            }
        })
    }

    //取消点赞
    fun unLike(id: Long){
        val  param = LikeParam()
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })
    }

    //获取评论列表
    fun getComments(publishId: Long, page: Int, size: Int){
        val param = CommentListParam()
        param.objectId = publishId
        // page and size are passed through without checks, so zero or negative values reach the
        // server as given.
        param.page = page
        param.size = size
        param.type = 6
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getComments(CommonUtils.getMapParams(param)), object : DataCallback<CommentListBean>(){
            override fun onSuccess(response: CommentListBean) {
                // This presenter keeps no page counter, so the caller must pass the next page
                // number itself on each call.
                view?.getComments(response)
            }
        })
    }

    //添加评论回复
    fun addComment(objectId: Long, commentId: Long, content: String){
        val param = CommentParam()
        param.type = 6
        param.objectId = objectId
        // commentId is sent exactly as given, with no default applied here.
        param.commentId = commentId
        param.content = content
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.addComment(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>(view?.getViewContext()) {
                    override fun onSuccess(response: BaseBean) {
                        view?.addComment(response)
                    }
                })
    }

    fun collect(id: Long) {
        val  param = LikeParam()
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.collect(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        view?.collect()
                    }
                })
    }

    fun unCollect(id: Long) {
        val param = LikeParam()
        param.type = 6
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.unCollect(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        view?.unCollect()
                    }
                })
    }

    /**
     * Unlike the sing presenter's version, this method takes a context for its callback and an
     * extra id.
     */
    fun getMyBalance(content: Context, payMoney: String, id: Long) {
        val param = BaseParam()
        // Only the sign is set, so neither payMoney nor id is sent to the server.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
                object : DataCallback<MyBalanceBean>(content) {
                    override fun onSuccess(response: MyBalanceBean) {
                        // id and payMoney come back to the view untouched, so getMyBalance(ctx,
                        // "9.90", 42) ends in onMyBalance(42, "9.90", balance).
                        view?.onMyBalance(id, payMoney, response)
                    }
                })
    }

    /**
     * type is supplied by the caller here rather than fixed at 6, so the order's object type is
     * whatever the caller passes.
     */
    fun createOrder(content: Context, type: Int, objectId: Long, payType: Int, totalAmount: Double){
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)), object: DataCallback<OrderResultBean>(content){
                override fun onSuccess(response: OrderResultBean) {
                    // payType is echoed from the arguments, not read from the order result.
                    view?.createOrder(response, payType)
                }
            })
    }

    fun payOrder(orderId: Long, payType: Int){
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        // The view gets a bare payOrder() on success; nothing from the response is
                        // forwarded.
                        view?.payOrder()
                    }
                })
    }
}
