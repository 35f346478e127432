/*
 * Fetches the user, changes the head picture URL, submits edited profile fields and uploads image
 * parts. Each is a signed request sent through RxJavaHelper with a DataCallback. Results go to the
 * matching EditInfoView callback via view?., so nothing is delivered once the view is null. Only
 * postFile reports failure to the view, by calling error after DataCallback's own onError. The
 * methods keep no state between calls.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.BaseParam
import cn.dormevia.feng.request.EditInfoParam
import cn.dormevia.feng.request.PicParam
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.EditInfoView
import okhttp3.MultipartBody

class EditInfoPresenter(view: EditInfoView) : BasePresenter<EditInfoView>(view) {

    fun getUser() {
        val param = BaseParam()
        // The BaseParam gets no field set here besides sign before the map is built.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.getUser(CommonUtils.getMapParams(param)),
                object : DataCallback<UserBean>() {
                    override fun onSuccess(response: UserBean) {
                        view?.getUser(response)
                    }
                }
        )
    }

    /**
     * pic is stored as picUrl before signing. The editHead callback receives nothing from the
     * response.
     */
    fun changePhoto(pic: String) {
        val param = PicParam()
        param.picUrl = pic
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.changePhoto(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        view?.editHead()
                    }
                }
        )
    }

    /**
     * All ten values are copied into EditInfoParam as given, with no trimming or validation. sign
     * is computed only after the param is fully filled.
     */
    fun editInfo(name: String, id: Long, age: String, sex: Int, introduction: String, provinceCode: String, cityCode: String, areaId: String, dramaGenre: String, business: String) {
        val param = EditInfoParam()
        param.nickname = name
        param.id = id
        param.age = age
        param.sex = sex
        param.introduction = introduction
        param.provinceCode = provinceCode
        param.cityCode = cityCode
        param.areaId = areaId
        param.dramaGenre = dramaGenre
        param.business = business
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.editInfo(CommonUtils.getMapParams(param)),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean) {
                        view?.editInfo()
                    }
                }
        )
    }

    /**
     * The image parts are passed to the API as a separate argument. They never go into the param
     * that getMapParams reads for the sign.
     */
    fun postFile(requestImgPart: List<MultipartBody.Part>) {
        val param = BaseParam()
        param.sign = CommonUtils.getMapParams(param)
        // This callback gets the view's context, unlike the ones in getUser, changePhoto and
        // editInfo.
        RxJavaHelper.getInstance().toSubscribe(
                RetrofitHelper.getInstance().apiHelper.postFile(CommonUtils.getMapParams(param), requestImgPart),
                object : DataCallback<PicturesBean>(view?.viewContext) {
                    override fun onSuccess(response: PicturesBean) {
                        view?.postFile(response)
                    }

                    // super.onError runs first, so DataCallback's default failure handling still
                    // happens, and then the view's error callback runs.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.error()
                    }
                }
        )
    }
}
