/*
 * Turns fan-list actions into signed network requests and hands each successful result to
 * MyFansView. Every method follows one path: it fills a fresh request object, stores a sign taken
 * from that object, converts the object again with CommonUtils.getMapParams, and subscribes
 * through RxJavaHelper. On success it calls the matching view method. No state is kept between
 * calls, so requests may be issued in any order and may overlap.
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
import cn.dormevia.feng.view.MyFansView

/**
 * 我的粉丝 逻辑处理
 */
class MyFansPresenter(view: MyFansView) : BasePresenter<MyFansView>(view) {

    /**
     * 关注
     */
    fun follow(id: Long) {
        val followParam = TargetIdParam()
        followParam.targetUserId = id
        // The sign is taken while the sign field is still unset. The request map is then built a
        // second time from the object that now carries it, and that second map is what gets sent.
        followParam.sign = CommonUtils.getMapParams(followParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(followParam)), object : DataCallback<BaseBean?>() {
            override fun onSuccess(response: BaseBean?) {
                // The response body is dropped and the view receives no id, so the view must
                // remember which user was followed.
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
        followParam.sign = CommonUtils.getMapParams(followParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(followParam)), object : DataCallback<BaseBean?>() {
            override fun onSuccess(response: BaseBean?) {
                view?.cancelFollow()
            }
        })
    }

    /**
     * 我的-我的粉丝
     * @param page Int 页码
     * @param size Int 每页条数
     */
    fun getMyFans(page: Int, size: Int) {
        val param = NewJoinParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyFans(CommonUtils.getMapParams(param)), object : DataCallback<HomeUserListBean?>() {
            override fun onSuccess(response: HomeUserListBean?) {
                view?.getMyFans(response)
            }
        })
    }
}
