/*
 * Searches users and follows or unfollows them for SearchUserView. Each method signs its param by
 * setting sign before building the request map, sends it through RxJavaHelper.toSubscribe and
 * notifies the view only on success. follow and cancelFollow report no id, so the view must track
 * which user it acted on.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.SearchParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.SearchUserView

class SearchUserPresenter(view: SearchUserView) : BasePresenter<SearchUserView>(view) {

    /**
     * 获取搜索 用户列表
     */
    fun getUser(content: String, type: Int, page: Int, size: Int) {
        val param = SearchParam()
        param.page = page
        param.size = size
        param.keyword = content
        param.type = type
        // The request map is built after sign is set, so it reflects the signed param; keep this
        // order when adding fields.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().getSearchUserList(CommonUtils.getMapParams(param)),
            object : DataCallback<HomeUserListBean>() {
                // Unlike the other callbacks here, this one takes a non-null HomeUserListBean and
                // hands it straight to the view.
                override fun onSuccess(response: HomeUserListBean) {
                    view?.getUserList(response)
                }
            }
        )
    }

    /**
     * 关注用户
     */
    fun follow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().follow(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // follow and cancelFollow differ only in the ApiHelper call and the view
                    // method they trigger.
                    view?.follow()
                }
            }
        )
    }

    /**
     * 取消关注用户
     */
    fun cancelFollow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().getApiHelper().cancelFollow(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    view?.cancelFollow()
                }
            }
        )
    }

}
