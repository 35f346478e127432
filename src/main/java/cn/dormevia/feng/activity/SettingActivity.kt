/*
 * Settings screen that sends each row tap to another screen, shows the combined size of the cache
 * folders, dials customer service after a permission check, and logs the user out. Clicks from
 * every registered view arrive in onNotManyClick. For a phone call, the number is stored in phone
 * and checkSelfPermission is asked for CALL_PHONE with request code 102; the answer comes back
 * through shouldListener or noShouldListener. The cache label is worked out again on each
 * onResume, from a recursive size walk that getFormatSize turns into text.
 */
package cn.dormevia.feng.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.SettingPresenter
import cn.dormevia.feng.service.IPermissionsShouldListener
import cn.dormevia.feng.service.event.UpdateHeadEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.SettingView
import cn.dormevia.feng.widget.dialog.CallPhoneDialog

import com.daoting.lib_audio.media.MusicPlayer

import java.io.File
import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_setting.*

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity<SettingPresenter>(), SettingView, IPermissionsShouldListener{

    /**
     * Number picked in the call dialog; it is set before the permission request so that
     * shouldListener can later build the tel: URI from it.
     */
    private lateinit var phone:String
    private var type: Int=0

    override fun initPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        addActivity(this)

        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)

    }


    private fun initListener() {
        // Registers this activity to receive the outcome of checkSelfPermission, which the
        // customer-service dial depends on.
        setOnPermissionsShouldListener(this)

        iv_back.setOnClickListener(this)
        tv_logout.setOnClickListener(this)
        ll_info.setOnClickListener(this)
        ll_bind.setOnClickListener(this)
        ll_psw.setOnClickListener(this)
        ll_cache.setOnClickListener(this)
        ll_privacy.setOnClickListener(this)
        ll_content.setOnClickListener(this)
        ll_user_agreement.setOnClickListener(this)
        ll_suggest.setOnClickListener(this)
        ll_contact_customer_service.setOnClickListener(this)
        ll_about.setOnClickListener(this)
        ll_notice.setOnClickListener(this)

    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()

            R.id.ll_info -> {
                startActivity(Intent(this, EditInfoActivity::class.java))
            }

            R.id.ll_notice -> {
                startActivity(Intent(this, NoticeSettingActivity::class.java))
            }

            R.id.ll_bind -> {
                startActivity(Intent(this, AccountSettingActivity::class.java))
            }

            R.id.ll_psw -> {
                // Passes on the mobile extra this screen was started with; if that extra is
                // absent, null is passed on.
                startActivity(Intent(this, ResetPswActivity::class.java).putExtra("mobile",intent.getStringExtra("mobile")))
            }

            R.id.ll_cache -> {
                startActivity(Intent(this, CacheActivity::class.java))
            }

            R.id.ll_privacy -> {
                // The three agreement rows open the same AgreementActivity and differ only in the
                // code extra they send.
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("code", "1003002"))
            }

            R.id.ll_content -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("code", "1003003"))
            }

            R.id.ll_user_agreement -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("code","1003001") )
            }

            R.id.ll_suggest -> {
                startActivity(Intent(this, SuggestActivity::class.java))
            }

            R.id.ll_contact_customer_service -> {
                val dialog = CallPhoneDialog.newInstance()
                dialog?.show(supportFragmentManager,"call")
                dialog?.setOnClickListener(object : CallPhoneDialog.onCallClickListener{
                    override fun call(num: String?) {

                        try {
                            // Stored here because the actual dial happens later in shouldListener,
                            // once the permission outcome arrives.
                            phone = num!!

                            this@SettingActivity.checkSelfPermission("应用需要拨打电话权限，是否继续？",102,Manifest.permission.CALL_PHONE)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The dialog is closed whether or not the permission request threw.
                        dialog.dismissAllowingStateLoss()
                    }
                    override fun cancel() {
                        dialog.dismissAllowingStateLoss()
                    }

                })

            }
            R.id.ll_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }

            R.id.tv_logout -> {
                DialogUtils.getInstance().sureDialog(this, "提醒", "确定退出登录？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(content: String?, position: Int) {
                        // Playback is paused before the session data is cleared.
                        if (MusicPlayer.isPlaying()){
                            MusicPlayer.playOrPause()
                        }
                        // Head and token are cleared before UpdateHeadEvent is posted, so
                        // subscribers read the cleared values; LoginActivity is started before
                        // finishAllActivity runs.
                        UserConfig.setUserHead("")
                        UserConfig.setToken("")
                        EventBus.getDefault().post(UpdateHeadEvent())
                        startActivity(Intent(this@SettingActivity, LoginActivity::class.java))
                        finishAllActivity()
                    }
                }).show()

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Worked out again on every resume, so the label reflects changes made while another
        // screen was in front.
        tv_cache.text = getTotalCacheSize(this)
    }

    /**
     * Adds the internal cache folder and, only when external storage is mounted, the external
     * cache folder, then formats the byte total.
     */
    private fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    /**
     * Walks the tree depth-first, adding file lengths; a null file, or a directory whose listing
     * returns null, adds 0.
     */
    private fun getFolderSize(file: File?): Long {
        var size: Long = 0
        file ?: return 0
        file.listFiles()?.let {
            for (aFileList in it) {
                size += if (aFileList.isDirectory()) {
                    getFolderSize(aFileList)
                } else {
                    aFileList.length()
                }
            }
        }

        return size
    }

    /**
     * Divides bytes by 1024 per unit and picks MB below 1 GB, GB below 1 TB, and TB otherwise,
     * rounding half up to two places. Example: 5,242,880 bytes is 5.0 MB, printed as 5.00MB, and
     * 3,221,225,472 bytes is 3.0 GB, printed as 3.00GB. Anything under 1 GB stays in MB, so 0
     * bytes prints 0.00MB.
     */
    fun getFormatSize(size: Double): String {
        val megaByte = size / 1024 / 1024
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }
        val teraByte = gigaByte / 1024
        if (teraByte < 1) {
            return BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        return BigDecimal.valueOf(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }

    /**
     * The webview databases are deleted only inside the mounted branch, together with the external
     * cache.
     */
    private fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory. The first child that fails to delete stops the walk and returns false, leaving
     * the remaining entries in place. A plain file skips the loop and is deleted directly; null
     * returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children: Array<String> = dir.list()!!
            //递归删除目录中的子目录下
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // 目录此时为空，可以删除
        return if (dir != null) {
            dir.delete()
        } else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun noShouldListener() {
        // Called when CALL_PHONE is refused; no call is placed.
        showToast("权限拒绝")
    }

    override fun shouldListener(flag: Int) {
        // Only request code 102, the code used by the customer-service dial, starts ACTION_CALL.
        if (102 == flag){
            var intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        }
    }

}
