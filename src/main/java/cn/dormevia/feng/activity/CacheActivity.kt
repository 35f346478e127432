/*
 * Shows the space used by three caches and clears each one after a confirmation dialog: the app's
 * internal and external cache directories, and the feng/lrc and feng/music folders under
 * FileUtils.getFileBasePath. The sizes are computed once in initView, by walking each folder with
 * getFolderSize and formatting the total with getFormatSize. Clearing runs deleteDir and then sets
 * the matching label to "0.00MB" without measuring again. initPresenter creates an
 * AgreementPresenter, but its getAgreement callback does nothing here.
 */
package cn.dormevia.feng.activity

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.AgreementBean
import cn.dormevia.feng.presenter.AgreementPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.SettingHelper
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.AgreementView

import com.daoting.lib_audio.utils.FileUtils

import kotlinx.android.synthetic.main.activity_cache.*

import java.io.File
import java.math.BigDecimal

/**
 * 缓存
 */
class CacheActivity : BaseActivity<AgreementPresenter>(), AgreementView {
    override fun initPresenter(): AgreementPresenter {
        return AgreementPresenter(this)
    }

    override fun getAgreement(bean: AgreementBean?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        initTextStyle(tv_title)
        tv_cache.text = getTotalCacheSize(this)
        tv_cache_lrc.text = getTotalLrcCacheSize(this)
        tv_cache_music.text = getTotalMusicCacheSize(this)
    }

    private fun initListener() {
        tv_clear.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_clear_music.setOnClickListener(this)
        tv_clear_lrc.setOnClickListener(this)
    }


    /**
     * Handles clicks on the views registered in initListener. Each clear action runs inside the
     * callback of a confirmation dialog.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_clear_music -> {
                DialogUtils.getInstance().sureDialog(this, "提醒", "确定清除歌曲缓存？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, diss: Int) {
                        // Download records in SettingHelper are cleared only when the music folder
                        // was deleted completely, but the label is reset either way.
                        if (clearMusicCache()) {
                            SettingHelper.getInstance(this@CacheActivity).clearDownloadAudios()
                        }
                        tv_cache_music.text = "0.00MB"
                        ToastUtil.showShortToast(this@CacheActivity, "缓存已清除")
                    }
                }).show()
            }
            R.id.tv_clear_lrc -> {
                DialogUtils.getInstance().sureDialog(this, "提醒", "确定清除歌词缓存？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, diss: Int) {
                        clearLrcCache()
                        tv_cache_lrc.text = "0.00MB"
                        ToastUtil.showShortToast(this@CacheActivity, "缓存已清除")
                    }
                }).show()
            }
            R.id.tv_clear -> {
                DialogUtils.getInstance().sureDialog(this, "提醒", "确定清除缓存？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, diss: Int) {
                        clearAllCache(this@CacheActivity)
                        tv_cache.text = "0.00MB"
                        ToastUtil.showShortToast(this@CacheActivity, "缓存已清除")
                    }
                }).show()
            }
        }
    }

    private fun getTotalCacheSize(context: Context): String {
        var cacheSize: Long = getFolderSize(context.cacheDir)
        // The external cache is counted only when external storage is mounted. A null
        // externalCacheDir adds 0, because getFolderSize ignores null.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble())
    }

    private fun getTotalLrcCacheSize(context: Context): String {
        val lrcCacheSize: Long = getFolderSize(File(FileUtils.getFileBasePath(context) + "/feng/lrc/"))
        return getFormatSize(lrcCacheSize.toDouble())
    }

    private fun getTotalMusicCacheSize(context: Context): String {
        val musicCacheSize: Long =
            getFolderSize(File(FileUtils.getFileBasePath(context) + "/feng/music/"))
        return getFormatSize(musicCacheSize.toDouble())
    }

    // 获取文件大小
    private fun getFolderSize(file: File?): Long {
        // Sums file lengths depth-first. Called on null, a plain file or an unreadable directory,
        // it returns 0. For example, a folder holding a 1 MB file and a subfolder with a 512 KB
        // file gives 1048576 + 524288 = 1572864 bytes.
        var size: Long = 0
        if (file != null) {
            val fileList = file.listFiles()
            if (fileList != null && fileList.isNotEmpty()) {
                for (i in fileList.indices) {
                    if (fileList[i].isDirectory) {
                        size = size + getFolderSize(fileList[i])
                    } else {
                        size = size + fileList[i].length()
                    }
                }
            }
        }
        return size
    }

    /**
     * Uses MB below 1 GB, GB below 1 TB and TB otherwise, rounding half up to two decimals. So
     * 1572864 bytes is 1.5 MB and gives "1.50MB", 1610612736 bytes gives "1.50GB", and 0 gives
     * "0.00MB".
     */
    private fun getFormatSize(size: Double): String {
        val fileSize = size
        val megaByte = fileSize / 1024.0 / 1024.0
        val gigaByte = megaByte / 1024.0
        if (gigaByte < 1) {
            val result: BigDecimal = BigDecimal(megaByte.toString())
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024.0
        if (teraBytes < 1) {
            val result: BigDecimal = BigDecimal(gigaByte.toString())
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        val result: BigDecimal = BigDecimal.valueOf(teraBytes)
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }

    private fun clearAllCache(context: Context) {
        // deleteDir removes the cache directories themselves as well as their contents. The two
        // WebView databases are deleted only when external storage is mounted.
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        }
    }

    private fun clearMusicCache(): Boolean {
        return deleteDir(File(FileUtils.getFileBasePath(getContext()) + "/feng/music/"))
    }

    private fun clearLrcCache(): Boolean {
        return deleteDir(File(FileUtils.getFileBasePath(getContext()) + "/feng/lrc/"))
    }

    /**
     * Deletes depth-first, children before their parent, because a directory can be deleted only
     * once it is empty. The first child that fails stops the walk and returns false, leaving its
     * later siblings and the parent in place. A plain file skips the loop and is deleted directly,
     * and null returns false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()!!
            //递归删除目录中的子目录下
            for (i in children.indices) {
                val success: Boolean = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // 目录此时为空，可以删除
        return dir?.delete() ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
