/*
 * When the player asks to enter large-screen mode, shows a pay-to-watch dialog with the original
 * and VIP prices; confirming hands off to LivePayCallback.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.aliplayer.widget.OnChangeScreenModeListener
import cn.dormevia.feng.tools.DialogUtils

internal class LiveScreenModeListener(val activity: VideoDetailActivity) : OnChangeScreenModeListener {
    override fun changeLarge() {
        DialogUtils.getInstance().needPayDialog(activity, activity.videoDetailBean?.result?.originalPrice.toString(), activity.videoDetailBean?.result?.vipPrice.toString(), "购买后即可观看", LivePayCallback(this)).show()
    }
}
