/*
 * Turns role-screen actions into signed API calls and hands the parsed results back to RoleView.
 * Each method fills a request param, stores the value of CommonUtils.getMapParams in its sign
 * field, then builds the map again for the apiHelper call and subscribes to it through
 * RxJavaHelper. The DataCallback passes the result on only in onSuccess, and only if the view is
 * still set.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ConditionBean
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.RoleParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.RoleView

class RolePresenter(view: RoleView) : BasePresenter<RoleView>(view) {

    fun follow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        // sign must be assigned before the second getMapParams call below, because the map sent to
        // the server is built from the param as it stands at that point.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(param)), object :
                DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // The response body is not read; the view is only told that the follow call
                    // succeeded.
                    view?.follow()
                }


            })

    }

    fun cancelFollow(id: Long) {
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(param)), object :
                DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean?) {
                    // As in follow, nothing from the response is passed on; only the success is
                    // reported.
                    view?.cancelFollow()
                }


            })

    }

    fun getCondition() {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.getCondition(CommonUtils.getMapParams(param)), object :
                DataCallback<ConditionBean>() {
                override fun onSuccess(response: ConditionBean?) {
                    // The response may be null and is passed on unchecked, so
                    // RoleView.getCondition has to accept null.
                    view?.getCondition(response)
                }


            })
    }

    fun getRole(page: Int, size: Int, type: Int, dramaGenre: String, business: String, theaterId: Long) {
        val param = RoleParam()
        param.page = page
        param.size = size
        param.type = type
        param.dramaGenre = dramaGenre
        param.business = business
        // A "全部" choice is replaced by an empty string after the plain copy. For example,
        // dramaGenre "全部" with business "x" sends dramaGenre "" and business "x". The check
        // compares the argument, not the field.
        if (dramaGenre == "全部") {
            param.dramaGenre = ""
        }
        if (business == "全部") {
            param.business = ""
        }
        param.theaterId = theaterId
        // This runs after the "全部" substitutions, so the signed map holds the values that are
        // actually sent.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.getRole(CommonUtils.getMapParams(param)), object :
                DataCallback<HomeUserListBean>() {
                override fun onSuccess(response: HomeUserListBean?) {
                    view?.getRole(response)
                }

            })
    }
}
