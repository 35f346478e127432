/*
 * Feeds the friend-circle list screen: one call loads a page of posts and two others like or
 * unlike a post. Each builds a request object, signs it after its other fields and subscribes
 * through RxJavaHelper. On success the FriendCircleView gets the result, and a null view makes the
 * callback do nothing.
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
import cn.dormevia.feng.view.FriendCircleView

class FriendCirclePresenter(view: FriendCircleView) :BasePresenter<FriendCircleView>(view){

    fun getFriendCircleList(page: Int, size: Int) {
        val param = PageSizeParam()
        param.page = page
        // Page and size are forwarded as given, so the view holds the paging position and decides
        // when to ask for the next page.
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getFriendCircleListBean(
                CommonUtils.getMapParams(
                    param
                )
            ),
            object : DataCallback<FriendCircleListBean>() {
                override fun onSuccess(response: FriendCircleListBean?) {
                    view?.getFriendCircle(response)
                }
            })
    }

    fun like(id: Long) {
        val param = LikeParam()
        // Type 8 matches the value used by the detail presenter's like calls; keep both in step.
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

    fun unLike(id: Long) {
        val param = LikeParam()
        param.type = 8
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // The view gets no response data here and has to adjust its own state for the
                    // post.
                    view?.unLike()
                }
            })
    }

}
