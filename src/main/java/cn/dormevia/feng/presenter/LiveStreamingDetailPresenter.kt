/*
 * Loads a live stream's detail and posts comments on it. getLiveStreamingDetail overrides both
 * success and error handling: after DataCallback's default error handling runs, one specific
 * server message closes the screen through finishSelf. addComment signs a CommentParam and, on
 * success, passes the BaseBean response to onAddComment.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.CommentParam
import cn.dormevia.feng.request.LiveStreamingDetailParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.LiveStreamingDetailView

class LiveStreamingDetailPresenter(view: LiveStreamingDetailView) : BasePresenter<LiveStreamingDetailView>(view) {

    /**
     * liveId is sent as a String here, while LiveGiftPresenter.getLiveCommentList takes it as a
     * Long.
     */
    fun getLiveStreamingDetail(liveId: String) {
        val param = LiveStreamingDetailParam()
        param.liveId = liveId
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
            .getLiveStreamingDetail(CommonUtils.getMapParams(param)), object : DataCallback<LiveStreamingDetailBean>(){
            override fun onSuccess(response: LiveStreamingDetailBean?) {
                view?.getLiveStreamingDetail(response)
            }

            override fun onErrors(e: String) {
                // The default handling runs first, so the error is still processed before the
                // screen may be closed.
                super.onErrors(e)
                // Close the screen when the server reports the user is not logged in
                if (e == "用户未登录"){
                    view.finishSelf()
                }
            }
        })
    }

    fun addComment(objectId: Long, content: String) {
        val param = CommentParam()
        // type and commentId are fixed for every comment posted from here. Only objectId and
        // content come from the caller.
        param.type = 4
        param.objectId = objectId
        param.commentId = 0
        param.content = content
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper
            .addComment(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean>(view?.viewContext){
            override fun onSuccess(response: BaseBean?) {
                view?.onAddComment(response)
            }
        })
    }
}
