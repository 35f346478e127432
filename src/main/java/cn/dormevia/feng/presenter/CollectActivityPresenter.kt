/*
 * Backs a screen of activities with two list sources plus like, unlike and join actions. Each
 * method fills a request param, sets its sign from that param, then builds the request map again
 * and subscribes through the RxJava helper. Each result goes to one view callback. Calls run
 * independently, so several requests may be in flight at once, and each reply lands on the view in
 * whatever order it arrives.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.ActivityListBean
import cn.dormevia.feng.bean.JoinNumResp
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.ActivityIdParam
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.CollectActivityView

class CollectActivityPresenter(view : CollectActivityView) : BasePresenter<CollectActivityView>(view) {

    /**
     * page and size are passed through unchanged, so paging bounds and the first page number are
     * whatever the caller and server use.
     */
    fun getActivityList(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getCollectActivityList(CommonUtils.getMapParams(param)),
                object : DataCallback<ActivityListBean>() {

                    override fun onSuccess(response: ActivityListBean?) {
                        view?.getActivityList(response)
                    }
                })
    }

    /**
     * Both lists report to view.getActivityList, so the view cannot tell from the callback which
     * list a response came from and must track that itself.
     */
    fun getLikeActivityList(page : Int, size : Int) {
        val param = PageSizeParam()
        param.page = page
        param.size = size
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getLikeActivityList(CommonUtils.getMapParams(param)),
                object : DataCallback<ActivityListBean>() {

                    override fun onSuccess(response: ActivityListBean?) {
                        view?.getActivityList(response)
                    }
                })
    }

    /**
     * type is fixed at 5 for every like sent from this presenter, and unLike sends the same 5, so
     * both calls address the same kind of object for a given id.
     */
    fun like(id : Long) {
        val param = LikeParam()
        param.type = 5
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean?) {
                        // The view is only told that the like succeeded; no data from the BaseBean
                        // is passed on.
                        view?.like()
                    }
                })
    }

    fun unLike(id : Long) {
        val param = LikeParam()
        param.type = 5
        param.objectId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {

                    override fun onSuccess(response: BaseBean?) {
                        view?.unLike()
                    }
                })
    }

    /**
     * Joining uses ActivityIdParam, whose id field is activeId rather than objectId as in
     * LikeParam.
     */
    fun join(id : Long) {
        val param = ActivityIdParam()
        param.activeId = id
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.joinActivity(CommonUtils.getMapParams(param)),
                object : DataCallback<JoinNumResp>() {

                    override fun onSuccess(response: JoinNumResp?) {
                        // A null response or a null result both become 0, so for example a reply
                        // with no result calls view.join(0).
                        view?.join(response?.result?:0)
                    }
                })
    }
}
