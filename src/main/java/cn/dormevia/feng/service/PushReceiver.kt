package cn.dormevia.feng.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.dormevia.feng.bean.PushBean
import cn.dormevia.feng.tools.PushUtils
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson

/**
 * Receives the push SDK's "notification opened" broadcast and hands the message's extras to PushUtils.
 */
class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA) ?: return
        PushUtils.getInstance(context.applicationContext).onPush(Gson().fromJson(extra, PushBean::class.java))
    }
}
