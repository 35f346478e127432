/*
 * Lists and posts comments for an object whose type the caller supplies, whereas
 * ActivityDetailPresenter fixes type at 5. Each call signs its param with
 * CommonUtils.getMapParams, maps it again for the apiHelper endpoint and subscribes through
 * RxJavaHelper. The success bean goes to AudioCommentView through the nullable view.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.CommentListParam
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.AudioCommentView

class AudioCommentPresenter(view: AudioCommentView) : BasePresenter<AudioCommentView>(view) {
    /**
     * publishId becomes the request's objectId. page, size and type are sent as given, with no
     * range check here.
     */
    fun getComments(publishId: Long, page: Int, size: Int, type: Int) {
        val commentListParam = CommentListParam()
        commentListParam.objectId = publishId
        commentListParam.page = page
        commentListParam.size = size
        commentListParam.type = type
        commentListParam.sign = CommonUtils.getMapParams(commentListParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getComments(CommonUtils.getMapParams(commentListParam)), object : DataCallback<CommentListBean>() {
            override fun onSuccess(bean: CommentListBean) {
                view?.getComments(bean)
            }
        })
    }

    fun addComment(objectId: Long, commentId: Long, content: String, type: Int) {
        val commentParam = CommentParam()
        commentParam.type = type
        commentParam.objectId = objectId
        commentParam.commentId = commentId
        commentParam.content = content
        // All four fields are set before sign, so the sign is computed from the complete comment;
        // setting a field after this line would leave it out of that computation.
        commentParam.sign = CommonUtils.getMapParams(commentParam)

        // The callback receives view?.getViewContext(), which is null when view is null. On
        // success the raw BaseBean is forwarded to view.addComment.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.addComment(CommonUtils.getMapParams(commentParam)), object : DataCallback<BaseBean>(view?.getViewContext()) {
            override fun onSuccess(bean: BaseBean) {
                view?.addComment(bean)
            }
        })
    }

}
