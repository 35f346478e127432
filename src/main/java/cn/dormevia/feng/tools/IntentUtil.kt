/*
 * Top-level helpers that open system screens: the package installer, the app's settings page, a
 * store page and the unknown-sources setting. The last one asks for a result.
 */
package cn.dormevia.feng.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 安装 apk
 */
fun INSTALL_APK(context: Context, uri: Uri) {
    // NEW_TASK lets a non-activity context start the installer. The read grant lets the installer
    // open a content uri owned by this app.
    context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
}

/**
 * 应用详情设置页
 */
fun openSettingIntent(context: Context) =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))

/**
 * 应用市场中本应用的页面
 */
fun rateIntentForUrl(context: Context, url: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("$url?id=${context.packageName}"))

/**
 * 8.0 允许安装未知来源应用的设置页
 */
fun startInstallPermissionSettingActivity(activity: Activity) {
    // The user's choice comes back in the activity's onActivityResult under request code
    // CODE_INSTALL_PACKAGES.
    activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + activity.packageName)), CODE_INSTALL_PACKAGES)
}
