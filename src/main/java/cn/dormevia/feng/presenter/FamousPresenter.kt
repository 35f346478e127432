/*
 * Follows and unfollows a user by id, loads filter conditions and loads a page of role users
 * filtered by genre, business and city. Each call builds a param and sets its sign, then sends the
 * map from getMapParams through RxJavaHelper. Success goes to the matching FamousView callback via
 * view?. The methods keep no state, so the view must match each response to the request it made.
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
import cn.dormevia.feng.request.FamousParam
import cn.dormevia.feng.request.TargetIdParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.FamousView

class FamousPresenter(view: FamousView): BasePresenter<FamousView>(view) {
    /**
     * follow and cancelFollow send the same TargetIdParam shape to different endpoints. Neither
     * view callback receives any response data.
     */
    fun follow(id: Long){
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.follow(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.follow()
                }
            }
        )
    }

    fun cancelFollow(id: Long){
        val param = TargetIdParam()
        param.targetUserId = id
        param.sign = CommonUtils.getMapParams(param)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.cancelFollow(CommonUtils.getMapParams(param)),
            object : DataCallback<BaseBean>() {
                override fun onSuccess(response: BaseBean) {
                    view?.cancelFollow()
                }
            }
        )
    }

    fun getCondition() {
        val param = BaseParam()
        // Only the sign is set on this BaseParam. The whole ConditionBean is passed to the view
        // untouched.
        param.sign = CommonUtils.getMapParams(param)

        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getCondition(CommonUtils.getMapParams(param)),
            object : DataCallback<ConditionBean>() {
                override fun onSuccess(response: ConditionBean) {
                    view?.getCondition(response)
                }
            }
        )
    }

    fun getRole(page: Int, size: Int, type: Int, dramaGenre: String, business: String, cityCode: String){
        val param = FamousParam()
        param.page = page
        param.size = size
        param.type = type
        param.dramaGenre = dramaGenre
        param.business = business
        // The literal 全部 entry is sent as an empty string. For example, dramaGenre 全部 with
        // business X sends an empty dramaGenre and business X. This runs before the sign line, so
        // both getMapParams calls see the cleared value.
        if (dramaGenre == "全部") {
            param.dramaGenre=""
        }
        if (business == "全部") {
            param.business=""
        }
        // cityCode is passed through unchanged, with no 全部 mapping, as are page, size and type.
        param.cityCode = cityCode
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
            RetrofitHelper.getInstance().apiHelper.getRole(CommonUtils.getMapParams(param)),
            object : DataCallback<HomeUserListBean>() {
                override fun onSuccess(response: HomeUserListBean) {
                    view?.getRole(response)
                }
            }
        )
    }

}
