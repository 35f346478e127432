package cn.dormevia.feng.activity

import android.util.Log

import cn.dormevia.feng.widget.JWebSocketClient

import java.net.URI

import org.java_websocket.handshake.ServerHandshake

/**
 * The prevue page's live socket. The live room itself uses its own client (danmaku, lucky draw);
 * here only the "live started" message matters, which LiveMessageTask handles.
 */
class LiveSocketClient(val activity: VideoDetailActivity, private val uri: URI, serverUri: URI) : JWebSocketClient(serverUri) {
    public override fun onMessage(message: String?) {
        Log.e("JWebSClientService", message.toString())
        // Socket callbacks arrive off the main thread, so UI work is posted to it.
        activity.runOnUiThread(LiveMessageTask(this, message))
    }

    public override fun onOpen(handshakedata: ServerHandshake?) {
        super.onOpen(handshakedata)
        // The heartbeat starts only once the connection opens, after HEART_BEAT_RATE milliseconds.
        activity.mHandler.postDelayed(activity.heartBeatRunnable, activity.HEART_BEAT_RATE.toLong())
    }
}
