/*
 * Backs an activity detail screen, where each method sends one request about a single activity or
 * its comments. Every method fills a request param, sets its sign from CommonUtils.getMapParams,
 * maps the param again for the matching apiHelper endpoint, and hands that call with a
 * DataCallback to RxJavaHelper.toSubscribe. Only onSuccess is overridden, and it forwards to one
 * ActivityDetailView method through the nullable view, so nothing is delivered while view is null.
 * The presenter keeps no state between calls, so they can be made in any order.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ActivityBean
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.JoinNumResp
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.ActivityIdParam
import cn.dormevia.feng.request.CommentListParam
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.ActivityDetailView

class ActivityDetailPresenter(view: ActivityDetailView) : BasePresenter<ActivityDetailView>(view) {
    fun getActivity(id: Long) {
        val ideditParam = ActivityIdParam()
        ideditParam.activeId = id
        // sign must be assigned before the map is built for the request below. That second
        // getMapParams call reads the object with sign set, so swapping the two steps would send a
        // map built before sign existed.
        ideditParam.sign = CommonUtils.getMapParams(ideditParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getActivity(CommonUtils.getMapParams(ideditParam)), object : DataCallback<ActivityBean>() {
            override fun onSuccess(bean: ActivityBean) {
                view?.getActivity(bean)
            }
        })
    }

    fun like(id: Long) {
        val likeParam = LikeParam()
        // type is fixed at 5 for every like, collect and comment request in this class. Only
        // objectId varies between them.
        likeParam.type = 5
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
                view?.like()
            }
        })
    }

    fun unLike(id: Long) {
        val likeParam = LikeParam()
        likeParam.type = 5
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
                view?.unLike()
            }
        })
    }

    /**
     * collect reuses LikeParam with the same fields as like. The two differ only in the apiHelper
     * endpoint.
     */
    fun collect(id: Long) {
        val likeParam = LikeParam()
        likeParam.type = 5
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.collect(CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
                view?.collect()
            }
        })
    }

    fun unCollect(id: Long) {
        val likeParam = LikeParam()
        likeParam.type = 5
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unCollect(CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(bean: BaseBean) {
                view?.unCollect()
            }
        })
    }

    fun join(id: Long) {
        val ideditParam = ActivityIdParam()
        ideditParam.activeId = id
        ideditParam.sign = CommonUtils.getMapParams(ideditParam)

        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.joinActivity(CommonUtils.getMapParams(ideditParam)), object : DataCallback<JoinNumResp>() {
            // The JoinNumResp body is not read here, and the view only learns that the join
            // succeeded. ActivityPresenter.join passes bean.result on instead.
            override fun onSuccess(bean: JoinNumResp) {
                view?.join()
            }
        })
    }

    fun getComments(publishId: Long, page: Int, size: Int) {
        val commentListParam = CommentListParam()
        commentListParam.objectId = publishId
        commentListParam.page = page
        commentListParam.size = size
        commentListParam.type = 5
        // page and size are sent as given, with no range check here. The list is requested for
        // objectId publishId with type 5.
        commentListParam.sign = CommonUtils.getMapParams(commentListParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getComments(CommonUtils.getMapParams(commentListParam)), object : DataCallback<CommentListBean>() {
            override fun onSuccess(bean: CommentListBean) {
                view?.getComments(bean)
            }
        })
    }

    fun addComment(objectId: Long, commentId: Long, content: String) {
        val commentParam = CommentParam()
        commentParam.type = 5
        commentParam.objectId = objectId
        commentParam.commentId = commentId
        commentParam.content = content
        commentParam.sign = CommonUtils.getMapParams(commentParam)

        // This is the only callback in the class constructed with view?.getViewContext(). It
        // receives null when view is null.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.addComment(CommonUtils.getMapParams(commentParam)), object : DataCallback<BaseBean>(view?.getViewContext()) {
            override fun onSuccess(bean: BaseBean) {
                view?.addComment(bean)
            }
        })
    }

}
