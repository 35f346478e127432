/*
 * logv, logd and loge forward to log, whose when picks the matching android.util.Log call;
 * arguments come message first and tag second, the reverse of Log.
 */
package cn.dormevia.feng.tools

import android.util.Log

private enum class LEVEL{V,D,I,W,E}

private fun log(level: LEVEL, msg: String, tag: String) {
    when (level) {
        LEVEL.V -> Log.v(tag, msg)
        LEVEL.D -> Log.d(tag, msg)
        LEVEL.I -> Log.i(tag, msg)
        LEVEL.W -> Log.w(tag, msg)
        LEVEL.E -> Log.e(tag, msg)
    }
}

fun logv(msg: String, tag: String) = log(LEVEL.V, msg, tag)

fun logd(msg: String, tag: String) = log(LEVEL.D, msg, tag)

fun loge(msg: String, tag: String) = log(LEVEL.E, msg, tag)
