/*
 * Shows a full-screen launcher GIF, starts a 3-second countdown that opens MainActivity, and asks
 * the presenter to check for an update. If needUpDate is called, the countdown is cancelled and an
 * update dialog appears once the GIF has stopped running, has failed to load or is gone. The GIF's
 * state is polled every 300 ms. The dialog's listener sends the user to a download (only after the
 * storage permission check), to the app market, to the APK installer, or on to MainActivity.
 * Installing builds a file URI suited to the SDK level and, on Android 8.0 and later, first asks
 * for the install-from-this-source permission.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.DownloadPresenter
import cn.dormevia.feng.presenter.SplashPresenter
import cn.dormevia.feng.tools.CHECKSELF_PERMISSION_WRITE_EXTERNAL_STORAGE
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.INSTALL_APK
import cn.dormevia.feng.tools.logd
import cn.dormevia.feng.tools.loge
import cn.dormevia.feng.tools.openSettingIntent
import cn.dormevia.feng.tools.rateIntentForUrl
import cn.dormevia.feng.tools.startInstallPermissionSettingActivity
import cn.dormevia.feng.view.SplashContract
import cn.dormevia.feng.widget.dialog.OnUpdateListener
import cn.dormevia.feng.widget.dialog.UpDateDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity<SplashPresenter>(),
        SplashContract.View,
        EasyPermissions.PermissionCallbacks {

    companion object {
        /**
         * Request code checked in onActivityResult; onActivityResult only logs when it matches
         * with RESULT_OK.
         */
        const val INSTALL_PACKAGE = 0
    }

    private var _dialog: AlertDialog? = null
    /**
     * Filled in by onResourceReady, so it stays null until the GIF loads. It can also turn null
     * again after collection.
     */
    private var wr: WeakReference<GifDrawable>? = null
    private val TAG = SplashActivity::class.java.simpleName
    /**
     * Delegates.notNull throws if read before it is assigned; onCreate assigns it right after
     * starting the countdown.
     */
    private var timer: CountDownTimer by Delegates.notNull()

    /**
     * Starts true. The first cancel flips it to false, so MainActivity is started at most once
     * from the update dialog.
     */
    private val isDoubleClick = AtomicBoolean(true)
    /*****
     * 延迟实例化全屏的启动图
     */
    private val fullSrceen: ImageView by lazy { findViewById<ImageView>(R.id.full_srceen) }

    /*****
     * 延迟实例化
     */
    private val downloadPresenter by lazy { DownloadPresenter() }

    /*****
     * 下面是更新接口的监听
     */
    private val onUpdateListener = object : OnUpdateListener {
        override fun onUpdate(downloadUrl: String) {
            applyPermissionWrite(downloadUrl)
        }

        override fun goMarketUpdate() {
            goToMarket()
        }

        override fun installApk() {
            this@SplashActivity.installApk(FileUtils.getPath())
        }

        override fun cancle(dialog: Dialog) {
            dialog.dismiss()
            // A second cancel finds false and only dismisses its dialog, so no duplicate
            // MainActivity is opened.
            if (isDoubleClick.compareAndSet(true, false)) {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    internal fun getGif(): GifDrawable? {
        return wr?.get()
    }

    /**
     * 标记是否请求出错
     */
    internal var isError = false
    private val requestListener: RequestListener<GifDrawable> = object : RequestListener<GifDrawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?,
                                  isFirstResource: Boolean): Boolean {
            // Setting the flag lets the polling loop in needUpDate stop waiting for a GIF that
            // will never play. Returning false keeps Glide's default failure handling.
            isError = true
            return false
        }
        /**
         * gif 加载成功后从第一帧开始，只播放一次，并保存它的弱引用
         * @param resource   加载到的 gif 资源
         * @param model
         * @param target
         * @param dataSource
         * @param isFirstResource
         * @return
         */
        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?,
                                     dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // Sets the loop count to 1 so isRunning becomes false after a single play, which is
            // the signal needUpDate waits for. Returning false lets Glide hand the drawable to the
            // ImageView target as usual.
            resource?.startFromFirstFrame()
            resource?.setLoopCount(1)
            resource?.stop()

            // Only a weak reference is kept, so holding the GIF here does not keep the drawable
            // alive.
            wr = WeakReference(resource)
            return false
        }
    }

    override fun initPresenter(): SplashPresenter {
        return SplashPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //全屏，隐藏上面的状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_splash)
        // Loads the GIF resource into fullSrceen through requestListener. That listener is what
        // fills wr and isError.
        Glide
                .with(fullSrceen.context)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .load(R.drawable.app_launcher)
                .listener(requestListener)
                .into(fullSrceen)
        //倒计时3秒跳转到下一页
        object : CountDownTimer(3000, 1000) {
            // Runs only if needUpDate has not cancelled the timer within the 3 seconds.
            override fun onFinish() {
                startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start().let { timer = it }
        // The result comes back to this view; needUpDate cancels this countdown.
        presenter?.checkUpdata("");
    }

    /**
     * 是否需要更新
     *
     * @param downloadApkUrl 下载的 url
     * @param message
     * @param updateStatus
     */
    override fun needUpDate(downloadApkUrl: String, message: String, updateStatus: Boolean) {
        // If the GIF has loaded and already finished its single loop, the dialog is shown at once.
        if (getGif() != null && !getGif()!!.isRunning) {
            showDownloadViewImpl(downloadApkUrl, message, updateStatus)
            timer.cancel()
        } else {
            // 等 gif 播放完再弹出更新框
            GlobalScope.launch(Dispatchers.IO) {
                // If the activity is destroyed first, the loop just ends without showing anything.
                while (!this@SplashActivity.isDestroyed) {
                    delay(300)
                    if (isError || getGif() == null || !getGif()!!.isRunning) {
                        withContext(Dispatchers.Main) {
                            showDownloadViewImpl(downloadApkUrl, message, updateStatus)
                        }
                        break
                    }
                }
            }
            // Cancelled right away in both branches, so the 3-second jump to MainActivity never
            // fires while the user is waiting for the dialog.
            timer.cancel()
        }
    }

    internal fun showDownloadViewImpl(downloadApkUrl: String, message: String, updateStatus: Boolean) {
        // Guards against a dialog arriving from the coroutine after the activity has gone.
        if (this.isDestroyed) return
        // The dialog shares downloadPresenter and onUpdateListener with this activity, so its
        // buttons come back to the methods below.
        val dialog: Dialog = UpDateDialog.Builder(this)
                .setContent(message)
                .setDownloadUrl(downloadApkUrl)
                .setDownloadPersenter(downloadPresenter)
                .setListener(onUpdateListener)
                .setGoMarket(false)
                .setUpdateStatus(updateStatus)
                .build()
        dialog.show()
        // Back and outside taps can't dismiss the dialog; only the listener's cancel leads on to
        // MainActivity.
        dialog.setCancelable(false)
    }

    private fun goToMarket() {
        try {
            // An exception, for example when no app handles the market intent, ends in a toast
            // instead of a crash.
            startActivity(rateIntentForUrl(this, "market://details"))
        } catch (e: Exception) {
            showToast("应用市场更新失败")
        }
    }

    /*****
     * sd 卡读写权限的适配 ; 当我们下载的时候
     * @return true 授予了权限  ; false 没有授予
     */
    override fun applyPermissionWrite(downloadUrl: String): Boolean {
        //拿到是否授予了权限
        val CHECKSELF_PERMISSION = CHECKSELF_PERMISSION_WRITE_EXTERNAL_STORAGE()
        //授与了 写入 sd 卡的权限;
        if (CHECKSELF_PERMISSION) {
            // FileDownloader.setup runs before startDownloadApk on every granted call. When the
            // permission is missing, the method only returns false and starts no download.
            logd("已经授予写入sd卡的权限", TAG)
            //开始下载
            FileDownloader.setup(this)
            downloadPresenter.startDownloadApk(downloadUrl)
        }
        return CHECKSELF_PERMISSION
    }

    /*****
     * 来应对 8.0 安装权限的跳转
     * 校验系统的版本
     */
    override fun applyPermissionInstall() {
        // Below Android 8.0 nothing is shown, because no install-source permission exists there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val builder = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                    .setTitle("安装权限")
                    .setMessage("需要打开允许来自此来源，请去设置中开启次权限")
                    .setPositiveButton("去开启") { _, _ ->
                        startInstallPermissionSettingActivity(this@SplashActivity)
                    }
            // 创建带按钮的提示信息
            val dialog = builder.create()
            // 显示提示信息
            dialog.show()
            // The dialog can only be left through its positive button, which opens the
            // install-permission settings; it is also kept in _dialog.
            dialog.setCancelable(false)
            _dialog = dialog
        }
    }

    /**
     * 接收设置界面用户点击操作后的回调结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 如果用户同意了权限申请，那么认为我们需要的权限已经得
        if (resultCode == Activity.RESULT_OK && requestCode == INSTALL_PACKAGE) {
            // Only logging happens here; the install is not retried after the settings screen
            // returns.
            logd("安装应用", TAG)
        }
        logd("onActivityResult>>> ", TAG)
    }

    /*****
     * 安装新版本
     */
    override fun installApk(apkPath: String) {
        var uri: Uri
        // Build.VERSION_CODES.N and later need a content URI from FileProvider. The authority
        // packageName + ".fileprovider" must match the provider declared for this app.
        var file = File(apkPath)
        //兼容Android 7.0
        uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //相当 FileProvider 的一层封装
            FileProvider.getUriForFile(context, packageName + ".fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        //检测是否是SDK 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //获取是否支持 8.O的安装权限的接口
            val nameFilePermission = packageManager.canRequestPackageInstalls()
            //如果没有8.0安装权限  则申请权限
            if (!nameFilePermission) {
                // Without the permission the install stops here and the settings prompt is shown
                // instead; the user must trigger installApk again.
                applyPermissionInstall()
                return
            }
        }
        // Reached on pre-8.0 devices, or once canRequestPackageInstalls is true.
        INSTALL_APK(this, uri)
    }

    /**
     * 权限被拒绝; 点击后去到设置页面的配置
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // When permanently denied, a dialog opens app settings with request code 26. Otherwise the
        // user only gets a toast.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                    .setTitle("申请权限")
                    .setMessage("下载新版本app，需要开启写入sd卡的权限！")
                    .setPositiveButton("去开启") { _, _ ->
                        startActivityForResult(openSettingIntent(this), 26)
                    }.create().show()
        } else {
            showToast("你拒绝了本权限，将无法使用部分功能，如果想开启权限请到设置中打开")
        }
    }

    /***
     * 处理权限赋予的结果
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        logd("onPermissionsGranted 已经授予写入sd卡的权限", TAG)
    }


    /**
     * 处理权限结束的结果；
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied above. The
        // checks below run in addition to that.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        // Only the first result counts; an empty result array counts as not granted.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // Code 25 is treated as the install permission and 0 as the storage permission. Any other
        // code, or a refusal, falls to the else branch.
        if (requestCode == 25 && granted) {
            logd("授予安装权限", TAG)
        } else if (requestCode == 0 && granted) {
            logd("授予写入sd卡的权限", TAG)
            FileUtils.getPath()
        } else {
            //授予写入 sd 卡的权限被禁止，无法下载; 提示是否权限
            loge("拒绝了权限", TAG)
            if (requestCode == 25) {
                // A refused install permission shows the install prompt again.
                applyPermissionInstall()
            }
        }
    }

    /**
     * 页面的摧毁的时候销毁计时器
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onFinish can't start MainActivity after this activity is
        // destroyed.
        timer.cancel()
    }
}
