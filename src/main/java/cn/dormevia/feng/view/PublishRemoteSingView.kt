/*
 * Callbacks for publishing a remote sing entry: the publish result, the posted-file result and an
 * error signal, with nullable beans.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.PicturesBean

interface PublishRemoteSingView: BaseView {
    fun publish(bean: BaseBean?)
    fun postFile(response: PicturesBean?)
    fun error()
}
