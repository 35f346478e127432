/*
 * Callbacks for publishing a friend-circle post: an upload token, single-picture and multi-file
 * upload results, the publish result, and a general error; every bean parameter may be null.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UploadTokenBean

interface PublishFriendCircleView : BaseView {

    fun getUploadToken(bean: UploadTokenBean?)
    fun getUpload(bean: PictureBean?)
    fun publish(bean: BaseBean?)
    /**
     * Takes a PicturesBean, unlike getUpload, which takes a single PictureBean.
     */
    fun postFile(response: PicturesBean?)
    fun error()

}
