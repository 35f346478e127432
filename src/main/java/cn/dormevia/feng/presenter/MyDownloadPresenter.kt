/*
 * Likes and unlikes items from the downloads screen, sending a signed LikeParam through
 * RxJavaHelper and notifying the view on success.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.LikeParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyDownloadView

class MyDownloadPresenter(view: MyDownloadView) : BasePresenter<MyDownloadView>(view) {

    /**
     * Builds the same request as like below, with objectId from id and the type as given, but
     * posts it to the unLike endpoint.
     */
    fun unLike(id: Long, type: Int) {
        val likeParam = LikeParam()
        likeParam.type = type
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.unLike(
            CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.unLike()
            }
        })
    }

    /**
     * The fields are set before sign, and the parameter map passed to the API is rebuilt after
     * sign is assigned. The view's like() gets no id and no response data.
     */
    fun like(id: Long, type: Int) {
        val likeParam = LikeParam()
        likeParam.type = type
        likeParam.objectId = id
        likeParam.sign = CommonUtils.getMapParams(likeParam)
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.like(
            CommonUtils.getMapParams(likeParam)), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean) {
                view?.like()
            }
        })
    }
}
