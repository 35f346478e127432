/*
 * Fetches video lists, rankings and labels, toggles likes, and runs the balance and order requests
 * for a video screen, sending each server result to VideoListView. Each method fills a request
 * param, sets its sign from CommonUtils.getMapParams, builds the request map from the signed
 * param, and subscribes through RxJavaHelper. Results reach the view only in onSuccess, and only
 * while view is non-null. No method keeps state between calls, so the screen decides the order of
 * the balance, order and payment calls.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.LabelListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.ClassIdPageSizeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.VideoListView

class VideoListPresenter(view : VideoListView) : BasePresenter<VideoListView>(view) {
    /**
     * A classifyId of 0 means no class filter: the field is left unset rather than sent as 0. For
     * secret only presence matters, so both true and false set type to 0, while null leaves type
     * unset. labelId is sent only when given. Example: getVideoList(0, 1, 20) sends page 1 and
     * size 20 with no classifyId, type or labelId.
     */
    fun getVideoList(classifyId : Long,page:Int, size:Int,secret : Boolean? = null,labelId:Long? = null){
        val param = ClassIdPageSizeParam()
        param.page = page
        param.size = size
        if(classifyId != 0L){
            param.classifyId = classifyId
        }
        if(secret != null){
            param.type = 0
        }

        if(labelId != null){
            param.labelId = labelId
        }
        // sign has to be set after every other field, because getMapParams reads the param as it
        // stands at this point. A field set later would not affect sign.
        param.sign = CommonUtils.getMapParams(param)
        // The request map is built a second time, from the param that now holds sign.
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getVideoList(CommonUtils.getMapParams(param)),
            object : DataCallback<VideoListBean>() {
                override fun onSuccess(t: VideoListBean) {
                    view?.getVideoList(t)
                }
            }
        )
    }

    /**
     * Only classifyId is set, so page and size keep whatever values ClassIdPageSizeParam starts
     * with.
     */
    fun getLabelList(classifyId : Long){
        val param = ClassIdPageSizeParam()
        param.classifyId = classifyId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getLabelList(CommonUtils.getMapParams(param)),
            object : DataCallback<LabelListBean>() {
                override fun onSuccess(t: LabelListBean) {
                    view?.getLabelList(t)
                }
            }
        )
    }

    fun like(id : Long){
        val param = LikeParam()
        // like and unLike both send type 3 with the video id as objectId, so the two calls address
        // the same kind of object.
        param.type = 3
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    view?.like()
                }
            }
        )
    }

    /**
     * Unlike getVideoList, classifyId is always sent here, including 0, and no type or label
     * filter is applied.
     */
    fun getVideoRank(classifyId : Long,page:Int, size:Int){
        val param = ClassIdPageSizeParam()
        param.page = page
        param.size = size
        param.classifyId = classifyId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRankVideo(CommonUtils.getMapParams(param)),
            object : DataCallback<VideoListBean>() {
                override fun onSuccess(t: VideoListBean) {
                    view?.getVideoRank(t)
                }
            }
        )
    }

    fun unLike(id : Long){
        val param = LikeParam()
        param.type = 3
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(t: BaseBean) {
                        view?.unLike()
                    }
                }
        )
    }
    //获取余额
    fun getMyBalance(content: Context,payMoney:String,id : Long){
        // Only the signed BaseParam is sent. payMoney and id are not part of the request; they are
        // passed back unchanged to onMyBalance along with the balance.
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getMyBalance(CommonUtils.getMapParams(param)),
            object : DataCallback<MyBalanceBean>(content) {
                override fun onSuccess(t: MyBalanceBean) {
                    view?.onMyBalance(id,payMoney,t)
                }
            }
        )
    }

    /**
     * All four fields are sent as given. The callback captures payType and hands it to the view
     * together with the order result.
     */
    fun createOrder(content: Context,type:Int,objectId:Long,payType:Int,totalAmount:Double){
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.createOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<OrderResultBean>(content) {
                override fun onSuccess(t: OrderResultBean) {
                    view?.createOrder(t,payType)
                }
            }
        )
    }

    /**
     * This callback is built without a Context, unlike getMyBalance and createOrder, and a success
     * notifies the view without passing on the response.
     */
    fun payOrder(orderId:Long,payType :Int){
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.payOrder(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(t: BaseBean) {
                    view?.payOrder()
                }
            }
        )
    }

}
