/*
 * Loads the child comments under one comment, posts a reply and deletes a comment. Each method
 * builds a request param, sets its sign, then hands the Retrofit call and a DataCallback to
 * RxJavaHelper. Results reach the view only through its matching callback, called via view?., so a
 * view that is already null receives nothing. The three methods share no state and can be called
 * in any order.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentChildListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.CommentChildListParam
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.request.IdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.CommentReplyView

class CommentReplyPresenter(view: CommentReplyView): BasePresenter<CommentReplyView>(view) {

    fun getComments(commentId: Long, page: Int, size: Int){
        val param = CommentChildListParam()
        param.commentId = commentId
        param.page = page
        param.size = size
        // getMapParams runs twice. Its first result becomes sign, and the second call, made on the
        // now-signed param, builds the request map. So sign must be set after every other field
        // and before the request line.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getChildComments(CommonUtils.getMapParams(param)),
                object : DataCallback<CommentChildListBean>() {
                    override fun onSuccess(response: CommentChildListBean) {
                        // Only success is forwarded. onError is not overridden here, so failures
                        // get whatever DataCallback does by default.
                        view?.getCommentChildList(response)
                    }
                }
        )
    }

    /**
     * All five values are copied into CommentParam exactly as given. No check is made here, so
     * empty content or a 0 id goes to the server unchanged.
     */
    fun addComment(objectId: Long, commentId: Long, content: String, targetUserId: Long, type: Int){
        val param = CommentParam()
        param.type = type
        param.objectId = objectId
        param.commentId = commentId
        param.targetUserId = targetUserId
        param.content = content
        param.sign = CommonUtils.getMapParams(param)
        // Unlike the fetch and remove calls, this callback is built with the view's context, which
        // is null if the view is already gone.
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.addComment(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>(view?.viewContext) {
                    override fun onSuccess(response: BaseBean) {
                        view?.addComment(response)
                    }
                }
        )
    }

    fun removeComment(id: Long){
        val param = IdParam()
        param.id = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.removeComment(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        // The view is not told which id was removed, so it must keep track of that
                        // itself.
                        view?.removeComment()
                    }
                }
        )
    }
}
