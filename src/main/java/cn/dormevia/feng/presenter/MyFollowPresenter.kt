/*
 * Drives the followed-users screen by building signed requests to follow, unfollow and page the
 * list, and reports successful results to MyFollowView. Each call creates its own request object,
 * so no state is shared and callbacks may arrive in any order. Only onSuccess is overridden here;
 * any other outcome is left to DataCallback's own handling.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.NewJoinParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyFollowView

/**
 * 我的关注 逻辑处理
 */
class MyFollowPresenter(view: MyFollowView) : BasePresenter<MyFollowView>(view) {

    /**
     * 关注
     */
    fun follow(id: Long) {
        val followParam = TargetIdParam()
        followParam.targetUserId = id
        followParam.sign = CommonUtils.getMapParams(followParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(followParam)), object : DataCallback<BaseBean?>() {
            override fun onSuccess(response: BaseBean?) {
                view?.follow()
            }
        })
    }

    /**
     * 取消关注
     */
    fun cancelFollow(id: Long) {
        val followParam = TargetIdParam()
        followParam.targetUserId = id
        // Order matters here: sign is filled before the second getMapParams call, and the result
        // of that second call is the map actually sent.
        followParam.sign = CommonUtils.getMapParams(followParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(followParam)), object : DataCallback<BaseBean?>() {
            override fun onSuccess(response: BaseBean?) {
                view?.cancelFollow()
            }
        })
    }

    /**
     * 我的-我的关注
     * @param page Int 页码
     * @param size Int 每页条数
     */
    fun getMyFollow(page: Int, size: Int) {
        val param = NewJoinParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        // page and size pass through unchanged; for example, getMyFollow(2, 20) sends page 2 with
        // size 20.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyFollow(CommonUtils.getMapParams(param)), object : DataCallback<HomeUserListBean?>() {
            override fun onSuccess(response: HomeUserListBean?) {
                // The response may be null and is forwarded to the view as it is.
                view?.getMyFollow(response)
            }
        })
    }
}
