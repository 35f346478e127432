/*
 * Sends a video-detail screen's requests to the API and hands each result back to the
 * VideoDetailView. Every method follows the same path. It fills a request param, stores a sign
 * computed from the param's map, builds the map again and subscribes to the matching apiHelper
 * call through RxJavaHelper. A DataCallback's onSuccess then forwards the response to a matching
 * view method. The view comes from BasePresenter and is shared by all callbacks. Only the two
 * live-detail loads override error handling.
 */
package cn.dormevia.feng.presenter

import android.content.Context

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoDetailBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.CommentListParam
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.request.CreateOrderParam
import cn.dormevia.feng.request.IdParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.LiveStreamingDetailParam
import cn.dormevia.feng.request.PayOrderParam
import cn.dormevia.feng.request.ProgramIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.VideoDetailView

class VideoDetailPresenter(view: VideoDetailView) : BasePresenter<VideoDetailView>(view) {
	/**
	 * Loads live-stream detail for liveId and passes it to view.getLiveStreamingDetail.
	 */
	fun getLiveStreamingDetail(liveId: String) {
		val param = LiveStreamingDetailParam()
		param.liveId = liveId
		// The sign is set after liveId, so the map it is computed from already holds liveId. The
		// map is then built again after sign is assigned, so the request reflects the param as it
		// now stands, sign included.
		param.sign = CommonUtils.getMapParams(param)
		RxJavaHelper.getInstance()
			.toSubscribe(RetrofitHelper.getInstance().apiHelper.getLiveStreamingDetail(
				CommonUtils.getMapParams(param)
			),
				object : DataCallback<LiveStreamingDetailBean>() {
					override fun onSuccess(response: LiveStreamingDetailBean) {
						view?.getLiveStreamingDetail(response)
					}

					override fun onErrors(e: String) {
						// super.onErrors runs before the check, so the default error handling
						// still happens when the screen is then finished.
						super.onErrors(e)
						// Close the screen when the user is not logged in
						if (e == "用户未登录") {
							view.finishSelf()
						}
					}
				})
	}
	/**
	 * Same request as getLiveStreamingDetail; only the view method that receives the result
	 * differs, which lets the view handle this load separately.
	 */
	fun getLiveStreamingDetail1(liveId: String) {
		val param = LiveStreamingDetailParam()
		param.liveId = liveId
		param.sign = CommonUtils.getMapParams(param)
		RxJavaHelper.getInstance()
			.toSubscribe(RetrofitHelper.getInstance().apiHelper.getLiveStreamingDetail(
				CommonUtils.getMapParams(param)
			),
				object : DataCallback<LiveStreamingDetailBean>() {
					override fun onSuccess(response: LiveStreamingDetailBean) {
						view?.getLiveStreamingDetail1(response)
					}

					override fun onErrors(e: String) {
						super.onErrors(e)
						// Close the screen when the user is not logged in
						if (e == "用户未登录") {
							view.finishSelf()
						}
					}
				})
	}
	/**
	 * There is no onErrors override here, so a failure gets only DataCallback's default handling
	 * and the screen stays open.
	 */
	fun getVideo(id: Long) {
		val param = ProgramIdParam()
		param.programId = id
		param.sign = CommonUtils.getMapParams(param)

		RxJavaHelper.getInstance()
			.toSubscribe(RetrofitHelper.getInstance().apiHelper.getVideo(
				CommonUtils.getMapParams(param)
			),
				object : DataCallback<VideoDetailBean>() {
					override fun onSuccess(response: VideoDetailBean) {
						view?.getVideo(response)
					}
				})
	}

	/**
	 * type 3 is the same value that unLike, collect, unCollect, getComments and addComment send,
	 * so all of them address the same kind of object by objectId.
	 */
	fun like(id: Long) {
		val param = LikeParam()
		param.type = 3
		param.objectId = id
		param.sign = CommonUtils.getMapParams(param)
		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
			object : DataCallback<BaseBean>() {
				override fun onSuccess(response: BaseBean) {
					// The view gets only a success signal; the response body is not passed on, so
					// the view must update its own like state.
					view?.like()
				}
			})
	}

	fun unLike(id: Long) {
		val param = LikeParam()
		param.type = 3
		param.objectId = id
		param.sign = CommonUtils.getMapParams(param)
		// Same param as like, sent to the unLike endpoint.
		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
			object : DataCallback<BaseBean>() {
				override fun onSuccess(response: BaseBean) {
					view?.unLike()
				}
			})
	}

	fun collect(id: Long) {
		val param = LikeParam()
		param.type = 3
		param.objectId = id
		param.sign = CommonUtils.getMapParams(param)
		// Same param again, sent to the collect endpoint; unCollect below only swaps the endpoint
		// and the view call.
		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.collect(CommonUtils.getMapParams(param)),
			object : DataCallback<BaseBean>() {
				override fun onSuccess(response: BaseBean) {
					view?.collect()
				}
			})
	}

	fun unCollect(id: Long) {
		val param = LikeParam()
		param.type = 3
		param.objectId = id
		param.sign = CommonUtils.getMapParams(param)
		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.unCollect(CommonUtils.getMapParams(param)),
			object : DataCallback<BaseBean>() {
				override fun onSuccess(response: BaseBean) {
					view?.unCollect()
				}
			})
	}

	/**
	 * Deletes by comment id alone, without the type value that the other comment calls send.
	 */
	fun removeComment(id: Long) {
		val param = IdParam()
		param.id = id
		param.sign = CommonUtils.getMapParams(param)
		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.removeComment(CommonUtils.getMapParams(param)),
			object : DataCallback<BaseBean>() {
				override fun onSuccess(response: BaseBean) {
					view?.removeComment()
				}
			})
	}

	/**
	 * page and size go to the server unchanged, so the caller keeps the paging state and passes
	 * the page it wants next.
	 */
	fun getComments(publishId: Long, page: Int, size: Int) {
		val param = CommentListParam()
		param.objectId = publishId
		param.page = page
		param.size = size
		param.type = 3
		param.sign = CommonUtils.getMapParams(param)
		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.getComments(
				CommonUtils.getMapParams(param)
			),
			object : DataCallback<CommentListBean>() {
				override fun onSuccess(response: CommentListBean) {
					view?.getComments(response)
				}
			})
	}

	/**
	 * commentId is sent next to objectId, with whatever value the caller chooses.
	 */
	fun addComment(objectId: Long, commentId: Long, content: String) {
		val param = CommentParam()
		param.type = 3
		param.objectId = objectId
		param.commentId = commentId
		param.content = content
		param.sign = CommonUtils.getMapParams(param)

		RxJavaHelper.getInstance().toSubscribe(
			RetrofitHelper.getInstance().apiHelper.addComment(CommonUtils.getMapParams(param)),
			object : DataCallback<BaseBean>(view?.viewContext) {
				override fun onSuccess(response: BaseBean) {
					view?.addComment(response)
				}
			})
	}

	/**
	 * payMoney and id are not sent, because the request carries only the sign. Both are handed
	 * back with the balance, so the view can go on with the amount and item it started from.
	 */
	fun getMyBalance(content: Context, payMoney: String, id: Long) {
		val param = BaseParam()
		param.sign = CommonUtils.getMapParams(param)

		RxJavaHelper.getInstance()
			.toSubscribe(
				RetrofitHelper.getInstance().apiHelper.getMyBalance(
					CommonUtils.getMapParams(param)
				),
				object : DataCallback<MyBalanceBean>(content) {
					override fun onSuccess(response: MyBalanceBean) {
						view?.onMyBalance(id, payMoney, response)
					}
				})
	}

	/**
	 * payType is sent with the order and also passed back to the view with the result, so the view
	 * knows which payment path to follow.
	 */
	fun createOrder(
		content: Context,
		type: Int,
		objectId: Long,
		payType: Int,
		totalAmount: Double
	) {
		val param = CreateOrderParam()
		param.type = type
		param.objectId = objectId
		param.payType = payType
		param.totalAmount = totalAmount
		param.sign = CommonUtils.getMapParams(param)

		RxJavaHelper.getInstance()
			.toSubscribe(
				RetrofitHelper.getInstance().apiHelper.createOrder(
					CommonUtils.getMapParams(param)
				),
				object : DataCallback<OrderResultBean>(content) {
					override fun onSuccess(response: OrderResultBean) {
						view?.createOrder(response, payType)
					}
				})
	}

	/**
	 * Pays an order by orderId with the given payType; the view receives only a success signal.
	 */
	fun payOrder(orderId: Long, payType: Int) {
		val param = PayOrderParam()
		param.payType = payType
		param.orderId = orderId
		param.sign = CommonUtils.getMapParams(param)

		RxJavaHelper.getInstance()
			.toSubscribe(
				RetrofitHelper.getInstance().apiHelper.payOrder(
					CommonUtils.getMapParams(param)
				),
				object : DataCallback<BaseBean>() {
					override fun onSuccess(response: BaseBean) {
						view?.payOrder()
					}
				})
	}
}
