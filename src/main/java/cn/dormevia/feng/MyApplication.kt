/*
 * Sets up process-wide state at startup and exposes it through a companion object: the singleton
 * app reference, a storage root path, display metrics copied into CommonUtils, and toast and login
 * helpers that quietly do nothing until onCreate has stored app. onCreate does the quick work on
 * the main thread and hands storage-path discovery, UserConfig loading and lifecycle-callback
 * registration to a background thread. Until that thread finishes, onRootEnvironment falls back to
 * /storage. The third-party SDKs start only when init is called. A lazily created stack tracks
 * activities that callers register, so they can be finished one at a time or all at once.
 */
package cn.dormevia.feng

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import android.widget.Toast
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import cn.dormevia.feng.activity.LoginActivity
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.UserConfig
import com.aliyun.svideo.downloader.DownloaderManager
import com.aliyun.vod.common.httpfinal.QupaiHttpFinal
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xinstall.XInstall
import java.io.File
import java.util.Stack

class MyApplication : MultiDexApplication() {


    companion object {
        @JvmStatic
        var app: MyApplication? = null
            /**
             * Only onCreate assigns this. While it is null, every helper below returns without
             * doing anything.
             */
            private set

        //默认环境存储路径
        private const val onDefaultEnvironmentPath = "/storage"
        /**
         * Holds the root path that onPermissionEnvironment computes. The getter returns the
         * default until that background work has assigned it.
         */
        var onRootEnvironment: String? = null
            get() {
                return field ?: onDefaultEnvironmentPath
            }
        /**
         * A quarter of the VM heap limit, used by getConfigureCaches as a byte budget. With a 512
         * MiB limit it gives 134217728.
         */
        val MAX_MEM = Runtime.getRuntime().maxMemory().toInt() / 4

        fun showToast(any: Any?) {
            if (app != null) {
                val text: String
                // A null argument shows the literal text unknown instead of failing.
                text = any?.toString() ?: "unknown"
                val toast = Toast.makeText(app, text, Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        fun showMidToast(any: Any?) {
            if (app != null) {
                val text: String = any?.toString() ?: "unknown"
                val toast = Toast.makeText(app, text, Toast.LENGTH_SHORT)
                toast.setGravity(2, 0, 0)
                toast.show()
            }
        }

        fun showDefaultToast(any: Any?) {
            if (app != null) {
                val text: String = any?.toString() ?: "unknown"
                // The span colours the whole text, from index 0 to its length, white.
                val string = SpannableString(text)
                string.setSpan(
                    ForegroundColorSpan(Color.WHITE),
                    0,
                    string.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // A TextView with zero minimum size and small padding becomes the toast's view, so
                // the toast wraps its text on the background drawable.
                val toastText = TextView(app).apply {
                    minimumHeight = 0
                    minimumWidth = 0
                    setBackgroundResource(R.drawable.bg_round_black_4)
                    setPadding(12, 8, 12, 8)
                    setText(string)
                }
                val toast = Toast.makeText(app, string, Toast.LENGTH_SHORT)
                toast.view = toastText
                toast.show()
            }
        }


        fun moveToLoginActivity() {
            if (app != null) {
                // The stored token is cleared before login opens. NEW_TASK is needed because an
                // application context, not an activity, starts the activity.
                UserConfig.setToken("")
                app?.startActivity(
                    Intent(app, LoginActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }

    /**
     * Created on the first addActivity call. The finish methods read it and rely on callers having
     * registered activities first.
     */
    private var activities: Stack<Activity>? = null
    /**
     * WeChat handle created in regToWx and reused by its refresh receiver.
     */
    var api: IWXAPI? = null

    override fun onCreate() {
        super.onCreate()
        app = this

        // These values are copied once into CommonUtils statics so other code can read them
        // without a Context. Nothing here updates them later.
        CommonUtils.DISPLAY_HEIGHT = resources.displayMetrics.heightPixels
        CommonUtils.DISPLAY_WIDTH = resources.displayMetrics.widthPixels
        CommonUtils.STATUS_BAR_HEIGHT = statusBarHeight

        // The thread runs path discovery, UserConfig initialisation and callback registration off
        // the main thread. Code that reads onRootEnvironment early may still see the default.
        val thread = Thread(object : Runnable {
            override fun run() {
                onPermissionEnvironment()
                UserConfig.init(this@MyApplication)

                // survive goes up on create and down on destroy. display goes up on start and down
                // on stop, so it counts the activities that are currently started.
                registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                    var survive = 0
                    var display = 0
                    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                        ++survive
                    }

                    override fun onActivityStarted(activity: Activity) {
                        ++display
                    }

                    override fun onActivityResumed(activity: Activity) {}
                    override fun onActivityPaused(activity: Activity) {}
                    override fun onActivityStopped(activity: Activity) {
                        --display
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
                    override fun onActivityDestroyed(activity: Activity) {
                        --survive
                    }
                })

            }
        })
        thread.start()
        // Runs right after the thread starts, without waiting for it.
        DownloaderManager.getInstance().init(this)
    }


    /**
     * True only when the entry whose pid matches this process has exactly the package name, so
     * processes named package:suffix get false. It also returns false when no entry matches.
     */
    private val isMainProcess: Boolean
        private get() {
            val pid = Process.myPid()
            val am =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            //遍历当前运行中的进程是否是application的进程
            for (processInfo in am.runningAppProcesses) {
                if (processInfo.pid == pid) {
                    return applicationInfo.packageName == processInfo.processName
                }
            }
            return false
        }

    /**
     * Binds Lelink. Once the bind callback fires, debug mode is turned off and an option is set,
     * whatever the value of ret.
     */
    private fun leCast() {
        LelinkSourceSDK.getInstance().bindSdk(
            this,
            "YOUR_LELINK_APP_ID",
            "YOUR_LELINK_APP_SECRET",
            object : IBindSdkListener {
                override fun onBindCallback(ret: Boolean) {
                    LelinkSourceSDK.getInstance().setDebugMode(false)
                    LelinkSourceSDK.getInstance().setOption(1048649, true)
                }
            })
    }

    /**
     * 其他初始化加载的内容
     */
    fun init() {
        //初始化网络请求框架
        QupaiHttpFinal.getInstance().initOkHttpFinal()
        //fresco图片加载框架
        frescoInit()
        //----------------------------- 微信api
        regToWx()
        //激光推送
        if (android.os.Build.VERSION.SDK_INT > 28) {
            // JPush is set up only above API 28, that is Android 10 and later, and
            // requestPermission uses the same check.
            JPushInterface.setDebugMode(false) // 关闭日志
            JPushInterface.init(this) // 初始化 JPush
        }
        //乐播初始化
        leCast()
        //xinstall
        if (isMainProcess) {
            // XInstall is initialised only in the main process. The other SDKs here start in
            // whichever process calls init.
            XInstall.init(this)
            XInstall.setDebug(false)
        }

        FileDownloader.setup(this)

    }

    /**
     * 授权
     *
     */
    fun requestPermission(activity: Activity) {
        // The flag is set before asking, so the JPush permission request happens at most once per
        // stored config, even if it is declined.
        if (UserConfig.getfirst() == false) {
            UserConfig.setFirst(true);
            if (android.os.Build.VERSION.SDK_INT > 28) {
                JPushInterface.requestPermission(activity);
            }
        }
    }


    /**
     * fresco初始化
     */
    private fun frescoInit() {
        Fresco.initialize(this, getConfigureCaches(this))
    }

    /**
     * 微信注册
     */
    private fun regToWx() {

        // The true argument asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        // 将该app注册到微信
        api?.registerApp("YOUR_WX_APP_ID")

        //------------同时动态注册广播接收者，收到微信刷新广播时重新注册---------------------
        registerReceiver(object : BroadcastReceiver() {
            // Registers the app with WeChat again each time WeChat broadcasts the refresh action.
            override fun onReceive(context: Context, intent: Intent) {
                // 将该app注册到微信
                api?.registerApp("YOUR_WX_APP_ID")

            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * 获取环境路径
     *
     */
    private fun onPermissionEnvironment() {
        val stringBuilder = StringBuilder()
        val environmentDirectory: File?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps the first three segments of the split path. An absolute path splits with an
            // empty first segment, so /storage/emulated/0/Android/data/x gives "", storage and
            // emulated, which builds /storage/emulated/ with a trailing separator.
            getExternalFilesDir(null)?.path?.split(File.separator)
                ?.forEachIndexed { index: Int, s: String ->
                    if (index <= 2) {
                        stringBuilder.append(s).append(File.separator)
                    }
                }
            // A null files directory leaves the builder empty. The fallback /storage is then used,
            // and unlike a computed path it has no trailing separator.
            if (stringBuilder.isEmpty()) {
                stringBuilder.append("/storage")
            }
        } else {
            // Below Android 10 the legacy storage root is split the same way, so
            // /storage/emulated/0 also gives /storage/emulated/.
            environmentDirectory = Environment.getExternalStorageDirectory();
            environmentDirectory.absolutePath?.split(File.separator)?.forEachIndexed { index, s ->
                if (index <= 2) {
                    (stringBuilder.append(s).append(File.separator))
                }
            }
            if (stringBuilder.isEmpty()) {
                stringBuilder.append("/storage")
            }
        }
        onRootEnvironment = stringBuilder.toString()
    }

    /**
     * @return 状态栏高度
     */
    private val statusBarHeight: Int
        private get() {
            var result = 0
            try {
                // Looks up the platform's internal status_bar_height dimension id by reflection
                // and converts it to pixels. Any failure is swallowed and the result stays 0.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                val x = field[obj].toString().toInt()
                result = resources.getDimensionPixelSize(x)
            } catch (e: Exception) {
                // 反射失败时返回0
            }
            return result
        }

    /**
     * fresco加载图片缓存设置
     *
     * @param appContext 上下文
     * @return 配置
     */
    private fun getConfigureCaches(appContext: Context): ImagePipelineConfig {

        // The total-size and evictable-size limits are both MAX_MEM bytes. Both count limits are
        // Integer.MAX_VALUE, so in practice the byte limits bound the cache.
        val bitmapCacheParams = MemoryCacheParams(
            /* 设置内存中图片的总大小 */
            MAX_MEM,
            /* 内存中正在使用的最大数量 */
            Integer.MAX_VALUE,
            // 内存中准备清除但尚未被删除的总大小
            MAX_MEM,
            /* 内存中准备清除的总数量的上限 */
            Integer.MAX_VALUE,
            // 内存中单个缓存数据的大小
            214748364
        )
        // The supplier always returns the same object, so the limits never change after startup.
        val mBitmapCacheParams =
            Supplier<MemoryCacheParams> { bitmapCacheParams }
        val builder = ImagePipelineConfig.newBuilder(appContext)
            .setDownsampleEnabled(true)

        builder.setBitmapMemoryCacheParamsSupplier(mBitmapCacheParams)
        //通用的磁盘存放的路径设置
        val diskCacheConfig1 =
            DiskCacheConfig.newBuilder(appContext)
                .setBaseDirectoryPath(getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!)
                .build()
        // The main disk cache sits in the app's external Pictures directory. If that directory is
        // null, the !! above throws and Fresco is not initialised.
        builder.setMainDiskCacheConfig(diskCacheConfig1)
        return builder.build()
    }

    //----------------------------------------------------------------------------

    fun addActivity(activity: Activity) {
        // The stack is created lazily, on the first registration.
        if (activities == null) {
            activities =
                Stack<Activity>()
        }
        activities!!.add(activity)
    }

    /**
     * 操作activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // The activity is removed from the stack before it finishes. This line needs
            // addActivity to have run at least once, because it dereferences the stack with !!.
            activities!!.remove(activity)
            activity.finish()
        }
    }

    fun finishActivity(cls: Class<*>) {
        // Compares exact runtime classes, so subclasses do not match. Only the first match is
        // finished, and the break stops the loop right after finishActivity has changed the stack
        // it iterates.
        for (activity in (activities)!!) {
            if (activity.javaClass == cls) {
                finishActivity(activity)
                break
            }
        }
    }

    /**
     * Finishes the activities by index, then clears the stack once, so nothing is removed while
     * the loop runs.
     */
    fun finishAllActivity() {
        if (activities != null) {
            val size = activities!!.size
            for (i in 0 until size) {
                activities!!.get(i).finish()
            }
            activities!!.clear()
        }
    }


    /**
     * 退出应用程序
     */
    fun ExitAPP() {
        // Exceptions are printed and swallowed, so the call never throws to its caller. It
        // finishes the tracked activities and does not end the process.
        try {
            finishAllActivity()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
