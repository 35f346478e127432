/*
 * Extends BaseView with an error callback and nullable callbacks for sing detail, an upload token
 * and a blend result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.BlendBean
import cn.dormevia.feng.bean.SingDetailBean
import cn.dormevia.feng.bean.UploadTokenBean

interface MakeSingView : BaseView {
    fun error()
    fun getSingDetail(bean: SingDetailBean?)
    fun getUploadToken(bean: UploadTokenBean?)
    fun blend(data: BlendBean?)
}
