package cn.dormevia.feng.activity

import cn.dormevia.feng.bean.LiveMsgBean
import cn.dormevia.feng.ext.GSON

/**
 * Being an object, one shared instance serves every place this runnable is posted.
 */
object ParseCountDownRunnable : Runnable {

    // Parses a fixed sample message; the result is not used
    override fun run() {
        val liveMsgBean = GSON.fromJson("{\"countDown\":107,\"objectId\":\"39\",\"type\":3}",LiveMsgBean::class.java)

    }
}
