/*
 * Handles one text message from the live socket client by parsing it as JSON into a live message
 * bean. When the message is type 1 and its object id matches this activity's "liveId" extra, a
 * dialog offers to go watch. Confirming fetches live stream details through the presenter when
 * isBuy() returns 0. Otherwise it pauses the player and switches to the live detail screen.
 */
package cn.dormevia.feng.activity

import android.content.Intent

import cn.dormevia.feng.R
import cn.dormevia.feng.aliplayer.widget.AliyunVodPlayerView
import cn.dormevia.feng.tools.DialogUtils

import com.google.gson.Gson

import cn.dormevia.feng.bean.LiveMsgBean

internal class LiveMessageTask(val client: LiveSocketClient, val message: String?) : Runnable {
    override fun run() {
        val gson = Gson()
        val bean: LiveMsgBean = gson.fromJson(message, LiveMsgBean::class.java)

        if (bean.type == 1 && bean.objectId == client.activity.intent.getLongExtra("liveId", 0)) {
            DialogUtils.getInstance().sureDialog2(client.activity, "直播已开始", "直播已开始，是否前往观看？", "前往", "取消", object : DialogUtils.StringCallBack1 {
                override fun onCallBack(content: String?, type: Int) {
                    if (client.activity.isBuy() == 0) {
                        client.activity.presenter.getLiveStreamingDetail1(client.activity.intent.getLongExtra("liveId", 0).toString())
                    } else {
                        if (client.activity.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying) {
                            client.activity.findViewById<AliyunVodPlayerView>(R.id.video_view).pause()
                        }
                        client.activity.startActivity(Intent(client.activity, LiveStreamingDetailActivity::class.java).putExtra("liveId", bean.objectId))
                        // Finishes this activity so it does not remain in the back stack beneath
                        // the live screen.
                        client.activity.finish()
                    }
                }
            }).show()
        }
    }
}
