/*
 * Loads the user's list from getMyRemoteSing by page and type, and likes or unlikes an entry,
 * reporting each success to MyRemoteSingView. Each method fills a fresh request object, sets its
 * sign, rebuilds the request map with CommonUtils.getMapParams and subscribes through
 * RxJavaHelper, so no state is shared between calls.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeTypeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyRemoteSingView

class MyRemoteSingPresenter(view: MyRemoteSingView) : BasePresenter<MyRemoteSingView>(view) {

    fun getMyRemoteSingList(page: Int, size: Int, type: Int) {
        val params = PageSizeTypeParam()
        params.page = page
        params.size = size
        // For the list request the caller chooses type, while like and unLike below always send
        // type 7.
        params.type = type
        params.sign = CommonUtils.getMapParams(params)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyRemoteSing(CommonUtils.getMapParams(params)), object : DataCallback<RecommendAudioBean?>() {
            public override fun onSuccess(response: RecommendAudioBean?) {
                view?.getMyRemoteSing(response)
            }
        })
    }

    /**
     * 点赞
     */
    fun like(id: Long) {
        val param = LikeParam()
        // The like type is fixed at 7 instead of being passed in, so callers supply only the id,
        // and unLike uses the same value.
        param.type = 7
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean?>() {
                    public override fun onSuccess(response: BaseBean?) {
                        view?.like()
                    }
                })
    }

    /**
     * 取消点赞
     */
    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 7
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)), object : DataCallback<BaseBean?>() {
            public override fun onSuccess(response: BaseBean?) {
                // No response data or id reaches the view, so the view must track the toggled
                // entry itself.
                view?.unLike()
            }
        })
    }
}
