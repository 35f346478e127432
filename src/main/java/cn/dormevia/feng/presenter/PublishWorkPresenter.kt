/*
 * Backs the publish-work screen with signed requests: fetching an upload token, uploading
 * multipart files, reading the comment price and the user's balance, creating and paying an order,
 * and publishing the work itself. Every method builds a fresh param object, assigns its sign from
 * CommonUtils.getMapParams, then builds the request map again and subscribes through RxJavaHelper.
 * No fields are kept, so values a later call needs, such as orderId for payOrder and publish, must
 * come from the caller.
 */
package cn.dormevia.feng.presenter

import android.text.TextUtils
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.bean.WorkBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CodeParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.PublishWorkParam
import cn.dormevia.feng.request.UploadTokenParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.PublishWorkView
import okhttp3.MultipartBody

/**
 * 发布作品界面的Presenter
 */
class PublishWorkPresenter(view: PublishWorkView) : BasePresenter<PublishWorkView>(view) {

    /**
     * 获取上传文件的token
     */
    fun getUploadToken(fileName: String, type: Int) {
        val param = UploadTokenParam()
        param.fileName = fileName
        param.type = type
        // Signing happens last so the map sent to getUploadToken is built from the param with
        // fileName, type and sign all filled.
        param.sign = CommonUtils.getMapParams(param)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getUploadToken(
                CommonUtils.getMapParams(param)), object : DataCallback<UploadTokenBean>() {
            override fun onSuccess(response: UploadTokenBean) {
                view?.getUploadToken(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

    /**
     * 创建支付订单
     * @param type:订单类型
     * @param objectId:订单相关对象id
     * @param payType:支付方式
     * @param totalAmount:购买金额
     */
    fun createOrder(type: Int, objectId: Long, payType: Int, totalAmount: Double) {
        val param = CreateOrderParam()
        param.type = type
        param.objectId = objectId
        param.payType = payType
        param.totalAmount = totalAmount
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.createOrder(
                CommonUtils.getMapParams(param)), object : DataCallback<OrderResultBean>() {
            // Only onSuccess is overridden, so a failure runs DataCallback's default onError alone
            // and the view's error() is not called; payOrder, getPrice and getMyBalance behave the
            // same way.
            override fun onSuccess(response: OrderResultBean) {
                // payType comes from this method's arguments and is passed alongside the response,
                // so the view learns which payment method the order was made for without keeping
                // it itself.
                view?.createOrder(response, payType)
            }
        })
    }

    /**
     * 订单支付
     */
    fun payOrder(orderId: Long, payType: Int) {
        val param = PayOrderParam()
        param.payType = payType
        param.orderId = orderId
        param.sign = CommonUtils.getMapParams(param)
        // orderId and payType are signed and sent, and on success view.payOrder() is called with
        // no arguments, so the response body is not passed on.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.payOrder(
                CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.payOrder()
            }
        })
    }

    /**
     * 获取点评费用
     */
    fun getPrice() {
        val param = CodeParam()
        // The code is a fixed value sent as-is; whatever the server returns for it is handed to
        // the view as a CommentPriceBean.
        param.code = "1002005"
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getCommentPrice(
                CommonUtils.getMapParams(param)), object : DataCallback<CommentPriceBean>() {
            override fun onSuccess(response: CommentPriceBean) {
                view?.getPrice(response)
            }
        })
    }

    fun getUpload(file: List<MultipartBody.Part>) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getUpload(
                CommonUtils.getMapParams(param),
                file), object : DataCallback<PictureBean>(view?.viewContext) {
            override fun onSuccess(response: PictureBean) {
                view.getUpload(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

    /**
     * 作品发布
     * @param description:作品描述
     * @param videoId:视频id
     * @param relationUserIds:关联用户id
     * @param orderId:支付订单id
     * @param videoType:视频类型
     * @param indexPic:视频封面，为空时不传
     */
    fun publish(description: String, videoId: String, relationUserIds: String, orderId: Long, videoType: Int, indexPic: String) {
        val param = PublishWorkParam()
        param.description = description
        param.videoId = videoId
        param.videoType = videoType
        param.orderId = orderId
        // relationUserIds is sent as one string, unchanged; any joining of several ids is left to
        // the caller.
        param.relationUserIds = relationUserIds
        // When indexPic is null or empty the field stays unset, so no cover is sent; any non-empty
        // string is copied as given.
        if (!TextUtils.isEmpty(indexPic)) {
            param.indexPic = indexPic
        }
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.publishWork(
                CommonUtils.getMapParams(param)), object : DataCallback<WorkBean>() {
            override fun onSuccess(response: WorkBean) {
                view?.publish(response)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view?.error()
            }
        })
    }

    /**
     * payMoney is never sent to the server; it is handed back to the view next to the balance
     * response so the view receives both together.
     */
    fun getMyBalance(payMoney: String) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyBalance(
                CommonUtils.getMapParams(param)), object : DataCallback<MyBalanceBean>() {
            override fun onSuccess(response: MyBalanceBean) {
                view?.onMyBalance(payMoney, response)
            }
        })
    }

}
