/*
 * Fetches one page of the user's comments, filtered by a state value, and passes the
 * MyCommentListBean to the view.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.MyCommentListBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.MyCommentParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyCommentView

class MyCommentPresenter(view: MyCommentView): BasePresenter<MyCommentView>(view) {

    /**
     * Unlike the plain PageSizeParam requests, MyCommentParam adds state. It is set before sign,
     * so it is present when the sign is computed.
     */
    fun getMyComment(page: Int, size: Int, state: Int) {
        val myCommentParam = MyCommentParam()
        myCommentParam.page = page
        myCommentParam.size = size
        myCommentParam.state = state
        myCommentParam.sign = CommonUtils.getMapParams(myCommentParam)
        // Only success is handled here.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().apiHelper.getMyComments(CommonUtils.getMapParams(myCommentParam)), object : DataCallback<MyCommentListBean>() {
            override fun onSuccess(response: MyCommentListBean) {
                view?.getMyComments(response)
            }
        })
    }
}
