/*
 * Callbacks for publishing a video comment with attachments: publish result, error, upload result
 * and upload token, all beans nullable.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean

interface PublishVideoCommentView : BaseView {

    fun publish(bean: BaseBean?)
    fun error()
    fun getUpload(bean: PictureBean?)
    fun getUploadToken(bean: UploadTokenBean?)

}
