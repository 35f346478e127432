/*
 * Dialog callback that starts a balance check through the presenter, passing the activity's video
 * price as text and the video id.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.tools.DialogUtils

internal class LivePayCallback(val listener: LiveScreenModeListener) : DialogUtils.StringCallBack1 {
    override fun onCallBack(content: String?, type: Int) {
        listener.activity.presenter.getMyBalance(listener.activity, listener.activity.videoDetailBean?.result?.price.toString(), listener.activity.videoDetailBean?.result?.id!!)
    }

}
