/*
 * Sends a refund request for a comment: the comment id and the entered text go into a
 * RefundCommentParam, which is signed and submitted through RxJavaHelper, and the view's
 * refundComment is called with no data on success.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.RefundCommentParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RefundCommentView

class RefundCommentPresenter(view: RefundCommentView) : BasePresenter<RefundCommentView>(view) {
    /**
     * 评论退款
     */
    fun refundComment(commentId: Long, content: String) {
        val param = RefundCommentParam()
        param.commentId = commentId
        param.content = content
        // content is signed exactly as passed; empty or untrimmed text is not rejected here.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.instance.apiHelper.refundComment(
                CommonUtils.getMapParams(param)
            ), object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.refundComment()
                }
            })
    }
}
