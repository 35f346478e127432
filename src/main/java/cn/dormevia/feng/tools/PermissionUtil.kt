package cn.dormevia.feng.tools

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

const val CODE_INSTALL_PACKAGES = 25
const val CODE_WRITE_EXTERNAL_STORAGE = 26

/**
 * 判断 安装权限 是否授权
 */
fun Activity.CHECKSELF_PERMISSION_INSTALL_PACKAGES(): Boolean {
    // check is true when the permission is NOT granted. The request runs asynchronously and
    // answers later with code 25, so false means only "not yet granted". From 8.0 the grant is
    // the user's "install unknown apps" switch, asked for on its settings page.
    val check = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) !packageManager.canRequestPackageInstalls() else ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    ) != PackageManager.PERMISSION_GRANTED
    if (check && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startInstallPermissionSettingActivity(this)
    } else if (check) {
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
                CODE_INSTALL_PACKAGES
        )
    }
    return !check
}

/**
 * 判断 写入外部存储 是否授权
 */
@AfterPermissionGranted(CODE_WRITE_EXTERNAL_STORAGE)
fun Activity.CHECKSELF_PERMISSION_WRITE_EXTERNAL_STORAGE(): Boolean {
    // The current grant state is returned at once. When it is false, a request is started and the
    // user's answer arrives later under code 26.
    val check =
            EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    if (!check) {
        EasyPermissions.requestPermissions(
                this,
                "请求写入sd卡权限",
                CODE_WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    return check
}
