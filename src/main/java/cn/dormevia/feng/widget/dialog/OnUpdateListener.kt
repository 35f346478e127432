/*
 * Callbacks the update dialog fires for update, market, install and close taps.
 */
package cn.dormevia.feng.widget.dialog

import android.app.Dialog

interface OnUpdateListener {
    fun onUpdate(downloadUrl: String) //立即升级点击
    fun cancle(dialog: Dialog) //取消点击
    fun goMarketUpdate() //去市场升级点击
    fun installApk()//安装应用
}
