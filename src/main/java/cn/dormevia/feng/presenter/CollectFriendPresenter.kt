/*
 * Backs a friend-circle list with collected and liked sources and like and unlike actions. Each
 * method fills a param, signs it, sends the rebuilt map through the shared API on the RxJava
 * helper, and forwards success to the view. Both list calls use one view callback, and the like
 * type is fixed rather than supplied by the caller.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.CollectFriendView

class CollectFriendPresenter(view : CollectFriendView) : BasePresenter<CollectFriendView>(view) {

    /**
     * page and size are sent as given; the FriendCircleListBean, possibly null, goes to
     * view.getFriendCircle.
     */
    fun getFriendCircleList(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getCollectFriendCircleListBean(CommonUtils.getMapParams(param)),
                object : DataCallback<FriendCircleListBean>() {

                    override fun onSuccess(response: FriendCircleListBean?) {
                        view?.getFriendCircle(response)
                    }
                })
    }

    /**
     * Shares view.getFriendCircle with the collected list, so the view has to know which list it
     * asked for.
     */
    fun getLikeFriendCircleList(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getLikeFriendCircleListBean(CommonUtils.getMapParams(param)),
                object : DataCallback<FriendCircleListBean>() {

                    override fun onSuccess(response: FriendCircleListBean?) {
                        view?.getFriendCircle(response)
                    }
                })
    }

    /**
     * type is fixed at 8 for this presenter, unlike the activity presenter's 5 or the audio
     * presenters' caller-supplied type.
     */
    fun like(id : Long) {
        val param = LikeParam()
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean?) {
                        view?.like()
                    }
                })
    }

    fun unLike(id : Long) {
        val param = LikeParam()
        // Must match the type used in like for the same id, which is why both hard-code 8.
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean?) {
                        view?.unLike()
                    }
                })
    }
}
