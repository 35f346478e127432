/*
 * Callbacks for publishing a remote video: an upload token, the upload result, the publish result
 * and an error signal; each bean may be null.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean

interface PublishRemoteVideoView : BaseView {

    fun getUpload(bean: PictureBean?)
    fun getUploadToken(bean: UploadTokenBean?)
    fun publish(bean: BaseBean?)
    fun error()

}
