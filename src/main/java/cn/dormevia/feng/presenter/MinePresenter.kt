/*
 * MinePresenter backs a MineView with signed requests: the user record, the newest friend-circle
 * data, the invite code, and updates to the photo and background picture URLs. Most methods sign a
 * bare BaseParam; the two picture updates sign a PicParam that holds a URL. postFile sends image
 * parts as multipart data next to the signed map. Every response or success signal is forwarded to
 * a matching view method.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.InviteCodeBean
import cn.dormevia.feng.bean.NewFriendCircleBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.PicParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MineView

import okhttp3.MultipartBody

class MinePresenter(view: MineView) : BasePresenter<MineView>(view) {

    /**
     * Signs an empty BaseParam, so the request carries only what BaseParam supplies plus sign.
     */
    fun getUser() {
        val requestBean= BaseParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getUser(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<UserBean>() {
                    override fun onSuccess(data: UserBean?) {
                        view?.getUser(data)
                    }
                })
    }

    fun getNewFriendCircle() {
        val requestBean= BaseParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getNewFriendCircle(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<NewFriendCircleBean>() {
                    override fun onSuccess(data: NewFriendCircleBean?) {
                        view?.getNewFriendCircle(data)
                    }
                })
    }

    /**
     * changePhoto and changeBackground send the same PicParam shape and differ only in the
     * endpoint and the view method called on success.
     */
    fun changePhoto(pic: String) {
        val requestBean= PicParam()
        requestBean.picUrl=pic
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.changePhoto(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(data: BaseBean?) {
                        view?.changePhoto()
                    }
                })
    }

    fun changeBackground(pic: String) {
        val requestBean= PicParam()
        requestBean.picUrl=pic
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.changeBackground(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(data: BaseBean?) {
                        view?.changeBackground()
                    }
                })
    }

    /**
     * The signature covers only the BaseParam fields; the image parts travel as a separate
     * multipart argument and are not in the signed map.
     */
    fun postFile(requestImgPart: List<MultipartBody.Part>) {
        val requestBean= BaseParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.postFile(CommonUtils.getMapParams(requestBean),requestImgPart),
                object : DataCallback<PicturesBean>(view?.getViewContext()) {
                    override fun onSuccess(data: PicturesBean?) {
                        view!!.postFile(data)
                    }
                    // An upload failure notifies view.error after DataCallback's own onError runs.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.error()
                    }
                })
    }

    fun getInviteCode() {
        val requestBean= BaseParam()
        requestBean.sign=CommonUtils.getMapParams(requestBean)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getInviteCode(CommonUtils.getMapParams(requestBean)),
                object : DataCallback<InviteCodeBean>() {
                    // The invite code response is passed to the view as received, null included.
                    override fun onSuccess(data: InviteCodeBean?) {
                        view?.getInviteCode(data)
                    }
                })
    }
}
