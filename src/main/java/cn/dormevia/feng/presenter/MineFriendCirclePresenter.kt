/*
 * MineFriendCirclePresenter loads one page from the minePublish endpoint and passes it to a
 * MineFriendCircleView. It signs a page and size request with CommonUtils.getMapParams, subscribes
 * through RxJavaHelper and forwards the response as received.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MinePublishBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.PageSizeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MineFriendCircleView

class MineFriendCirclePresenter (view: MineFriendCircleView) : BasePresenter<MineFriendCircleView>(view) {

    fun getMinePublish(page: Int, size: Int) {
        val requestBean= PageSizeParam()
        // page and size are set before signing so sign covers both. No range check is made here,
        // so callers must supply values the server accepts.
        requestBean.page=page
        requestBean.size=size
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.minePublish(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<MinePublishBean>() {
                    override fun onSuccess(data: MinePublishBean?) {
                        view?.getMinePublish(data)
                    }
                })
    }
}
