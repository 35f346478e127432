package cn.dormevia.feng.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * True when some installed activity can handle the given URI scheme.
 */
fun Context.cecheckAliPayInstalled(targetPackagePath: String = "alipays://platformapi/startApp"): Boolean {
    val uri = Uri.parse(targetPackagePath)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    val componentName = intent.resolveActivity(packageManager)
    return componentName != null
}
