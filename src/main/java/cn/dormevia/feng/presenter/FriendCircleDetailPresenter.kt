/*
 * Backs the detail screen for one friend-circle post: loading the post, liking or collecting it
 * and undoing either, paging and adding comments, and deleting it. Each method fills a request
 * object, signs it after all its other fields are set, sends it as a map through the Retrofit API
 * and passes the result to the matching FriendCircleDetailView callback on success. The calls keep
 * no state here and do not depend on each other, so the view must track whether a post is liked or
 * collected and choose like or unLike itself.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.FriendCircleDetailBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.CommentListParam
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PublishIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.FriendCircleDetailView

class FriendCircleDetailPresenter(view: FriendCircleDetailView) :BasePresenter<FriendCircleDetailView>(view) {

    fun getFriendCircleDetail(publishId:Long) {
        val param = PublishIdParam()
        param.publishId = publishId
        // Assigned after publishId because the sign is derived from the fields already in the
        // param; the same order is kept in every method below.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getFriendCircleDetail(
                CommonUtils.getMapParams(
                    param
                )
            ),
            object : DataCallback<FriendCircleDetailBean>() {
                override fun onSuccess(response: FriendCircleDetailBean?) {
                    view?.getFriendCircleDetail(response)
                }
            })
    }

    fun like(id: Long) {
        val param = LikeParam()
        // The value 8 is shared by the like, collect and comment requests in this class and in
        // FriendCirclePresenter; changing it in one method alone would make these requests
        // disagree with the others about the object's type.
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.like()
                }
            })
    }

    /**
     * Same param shape as like but a different endpoint; nothing here checks the current liked
     * state before sending.
     */
    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unLike()
                }
            })
    }

    /**
     * collect and unCollect reuse LikeParam, so they take the same type and objectId as a like.
     */
    fun collect(id: Long) {
        val param = LikeParam()
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.collect(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.collect()
                }
            })
    }

    fun unCollect(id: Long) {
        val param = LikeParam()
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unCollect(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.unCollect()
                }
            })
    }

    /**
     * The post id goes into objectId. Page and size are sent as given and no offset is computed,
     * so the view owns the paging counter.
     */
    fun getComments(publishId:Long,page: Int, size: Int) {
        val param = CommentListParam()
        param.objectId = publishId
        param.page = page
        param.size = size
        param.type = 8
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getComments(CommonUtils.getMapParams(param)),
            object : DataCallback<CommentListBean>() {
                override fun onSuccess(response: CommentListBean?) {
                    view?.getComments(response)
                }
            })
    }

    /**
     * commentId is sent along with objectId, and the raw response is passed to view.addComment for
     * the view to read.
     */
    fun addComment(objectId:Long,commentId:Long,content:String) {
        val param = CommentParam()
        param.type = 8
        param.objectId = objectId
        param.commentId = commentId
        param.content = content
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.addComment(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>(view?.viewContext) {
                override fun onSuccess(response: BaseBean?) {
                    view?.addComment(response)
                }
            })
    }

    /**
     * Deletion reuses PublishIdParam, so id must be a post id, as in getFriendCircleDetail.
     */
    fun delete(id:Long) {
        val param = PublishIdParam()
        param.publishId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.deleteFriendCircle(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.delete()
                }
            })
    }

}
