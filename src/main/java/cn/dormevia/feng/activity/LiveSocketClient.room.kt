/*
 * Web socket client for the live streaming room. Each message is logged, then parsed as a
 * LiveMsgBean on the UI thread. Type 0 stores the raw text in the activity's dm, and type 3 goes
 * to the live fragment's luckDrawFromWS. Opening the connection schedules the activity's heartbeat
 * runnable after HEART_BEAT_RATE.
 */
package cn.dormevia.feng.activity

import android.util.Log
import cn.dormevia.feng.bean.LiveMsgBean
import cn.dormevia.feng.widget.JWebSocketClient
import com.google.gson.Gson
import java.net.URI
import org.java_websocket.handshake.ServerHandshake

class LiveSocketClient(
    private val activity: LiveStreamingDetailActivity,
    private val uri: URI?,
    serverUri: URI
) : JWebSocketClient(serverUri) {

    override fun onMessage(message: String?) {
        Log.e("JWebSClientService", message.toString())
        // The socket delivers messages off the UI thread, so parsing and dispatch are posted to
        // the UI thread.
        activity.runOnUiThread(Runnable {
            val gson = Gson()
            val liveMsgBean: LiveMsgBean = gson.fromJson(message,LiveMsgBean::class.java)

            // Types other than 0 and 3 are dropped.
            when(liveMsgBean.type){
                0 -> activity.dm = message!!

                3 ->
                    activity.liveFragment.luckDrawFromWS(liveMsgBean)
            }
        })
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        super.onOpen(handshakedata)
        activity.mHandler.postDelayed(activity.heartBeatRunnable, activity.HEART_BEAT_RATE)

    }


}
