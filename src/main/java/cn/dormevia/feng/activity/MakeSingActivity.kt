/*
 * Records the user singing over backing audio from a URL: MediaPlayer plays the track while
 * MP3Recorder writes a local MP3, with a blurred cover image and scrolling lyrics on screen. Setup
 * depends on the "type" extra. For type 1, the audio, lyrics and cover come straight from the
 * intent. For other types, presenter.getSingDetail loads them and the getSingDetail callback
 * repeats the same setup from the bean. The fields canPlay, isPlay and inRecord gate the record
 * button, and mCounter ticks the clock, progress bar and lyrics once a second while recording. On
 * finish, the presenter's getUploadToken leads to the upload, a successful upload leads to
 * presenter.blend, and blend opens PublishRemoteSingActivity and closes this screen.
 */
package cn.dormevia.feng.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.BlendBean
import cn.dormevia.feng.bean.SingDetailBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.presenter.MakeSingPresenter
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.DownloadUtil
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.MakeSingView
import cn.dormevia.feng.widget.LrcView

import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.czt.mp3recorder.MP3Recorder
import com.daoting.lib_audio.lrc.DefaultLrcParser
import com.daoting.lib_audio.lrc.LrcRow
import com.shuyu.waveview.FileUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.UUID

/**
 * The activity registers itself as prepared, completion, buffering and error listener on every
 * MediaPlayer it creates, so one set of callbacks serves both the backing-track player and the
 * player built in resolvePlayWaveRecord.
 */
class MakeSingActivity : BaseActivity<MakeSingPresenter>(), MakeSingView,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    /**
     * Presenter callback after the upload has been blended. audioId and audioUrl always come from
     * the blend result. For type 1, chorusId is 0, picUrl and name come from the intent, and
     * accompanyId carries the intent's "id". For other types, chorusId, picUrl and name come from
     * singBean and accompanyId is 0.
     */
    override fun blend(bean: BlendBean?) {
        if (intent.getIntExtra("type", 0) == 1) {
            startActivity(Intent(this, PublishRemoteSingActivity::class.java)
                    .putExtra("audioId", bean?.result?.audioId)
                    .putExtra("chorusId", 0)
                    .putExtra("audioUrl", bean?.result?.audioUrl)
                    .putExtra("picUrl", intent.getStringExtra("picUrl"))
                    .putExtra("name", intent.getStringExtra("name"))
                    .putExtra("accompanyId", accompanyId))
        } else {
            startActivity(Intent(this, PublishRemoteSingActivity::class.java)
                    .putExtra("audioId", bean?.result?.audioId)
                    .putExtra("chorusId", singBean?.result?.chorusId)
                    .putExtra("audioUrl", bean?.result?.audioUrl)
                    .putExtra("picUrl", singBean?.result?.picUrl)
                    .putExtra("name", singBean?.result?.name)
                    .putExtra("accompanyId", 0))
        }
        // Finishing here runs onDestroy, which releases the player, restores the audio mode and
        // deletes the local MP3 through resolveResetPlay.
        dialog?.dismiss()
        finish()
    }

    /**
     * Presenter failure callback; it only hides the loading dialog, so inRecord stays 2 and a
     * later press on ll_finish asks for a new token for the same filePath.
     */
    override fun error() {
        dialog?.dismiss()
    }

    /**
     *获取上传凭证，开始上传
     */
    override fun getUploadToken(bean: UploadTokenBean?) {
        // Auth and address are kept in fields because the upload callback object reads them later
        // in onUploadStarted.
        uploadAuth = bean?.result?.auth
        uploadAddress = bean?.result?.address
        // A new upload client is built for each token response; nothing else in the activity holds
        // a reference to it.
        val uploader = VODUploadClientImpl(applicationContext)
        //初始化接口
        uploader.init(object : VODUploadCallback() {
            override fun onUploadSucceed(info: UploadFileInfo) {
                OSSLog.logDebug("onsucceed ------------------" +
                        info.filePath)
                // The !! throws if the token response carried no videoId; otherwise the backing
                // track's audioId and the uploaded videoId go to the presenter, whose result
                // arrives in blend.
                presenter.blend(audioId, bean?.result?.videoId!!)
            }

            override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                OSSLog.logDebug("onProgress ------------------ " +
                        info.filePath + " " + uploadedSize + " " + totalSize)
            }

            // The recorded file is left in place after a failure, so pressing finish again can
            // retry with the same filePath.
            override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
                OSSLog.logError("onfailed ------------------ " + info.filePath + " " + code + " " + message)
                ToastUtil.showShortToast(this@MakeSingActivity, "上传失败，请重试")
                dialog?.dismiss()
            }

            // An expired token is handled exactly like a failed upload: toast and dismiss, with no
            // refresh of auth or address.
            override fun onUploadTokenExpired() {
                OSSLog.logError("onExpired ------------- ")
                ToastUtil.showShortToast(this@MakeSingActivity, "上传失败，请重试")
                dialog?.dismiss()
            }

            // Retry notifications are only logged; the client's own retry is left to run.
            override fun onUploadRetry(code: String?, message: String?) {
                OSSLog.logError("onUploadRetry ------------- ")
            }

            override fun onUploadRetryResume() {
                OSSLog.logError("onUploadRetryResume ------------- ")
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                OSSLog.logError("onUploadStarted ------------- ")
                // Attaches the stored auth and address to the file the client has just started; if
                // the token response lacked them, both are null here.
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
            }
        })
        // Metadata sent with the upload; title, description and cateId are fixed values.
        val info = VodInfo()
        info.title = "合唱"
        info.desc = "合唱音频"
        info.cateId = 19
        //添加文件，参数1为音频文件本地路径，参数2为点播视频信息
        uploader.addFile(filePath, info)
        //启动上传
        uploader.start()
    }

    /**
     * Buffering progress is only logged; the UI clock is driven by mCounter, not by buffering.
     */
    override  fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        Log.e("tete", "onBufferingUpdate")
    }

    /**
     * Presenter callback for non-type-1 screens. It stores the bean for blend and then does the
     * same player, lyrics and cover setup as the type-1 branch of initView. The !! on audioId and
     * song throw if the result lacks them.
     */
    override fun getSingDetail(bean: SingDetailBean?) {
        singBean = bean
        audioId = bean?.result?.audioId!!
        player = MediaPlayer()
        player?.setDataSource(bean.result?.audioUrl)
        player?.setOnPreparedListener(this)
        player?.setOnCompletionListener(this)
        player?.setOnBufferingUpdateListener(this)
        player?.setOnErrorListener(this)
        // prepareAsync returns at once; canPlay and maxLong are only set later in onPrepared, so
        // the record button stays locked until then.
        player?.prepareAsync()
        saveLrc(bean.result?.song!!)
        // Glide loads the cover at screen size with center crop into a throwaway ImageView target.
        // setResource then puts the result of six nested fastblur calls, each with 20, onto iv_bg
        // instead.
        Glide.with(this)
                .asBitmap()
                .load(bean?.result?.picUrl)
                .override(CommonUtils.DISPLAY_WIDTH, CommonUtils.DISPLAY_HEIGHT)
                .centerCrop()
                .into(object : BitmapImageViewTarget(ImageView(this)) {
                    override fun setResource(resource: Bitmap?) {
                        if (resource != null) {
                            mBitmap = resource
                            findViewById<ImageView>(R.id.iv_bg).scaleType = ImageView.ScaleType.FIT_XY
                            findViewById<ImageView>(R.id.iv_bg).setImageBitmap(CommonUtils.fastblur(this@MakeSingActivity,
                                    (CommonUtils.fastblur(this@MakeSingActivity,
                                            (CommonUtils.fastblur(this@MakeSingActivity,
                                                    (CommonUtils.fastblur(this@MakeSingActivity,
                                                            (CommonUtils.fastblur(this@MakeSingActivity,
                                                                    (CommonUtils.fastblur(this@MakeSingActivity, mBitmap, 20)), 20)), 20)), 20)), 20)), 20))
                        }
                    }
                })

    }


    /**
     * Returns the text after the last slash: "a/b/song.lrc" gives "song.lrc". With no slash,
     * lastIndexOf gives -1, the start index becomes 0, and the whole string is returned.
     */
    fun getNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Set to 2 only by resolvePlayWaveRecord. onCompletion restarts the player only when it is 2,
     * so the backing track plays once per take.
     */
    var a: Int = 1;

    /**
     * Returning false makes MediaPlayer go on to call onCompletion after the error, which stops
     * the counter and resets the clock and progress bar.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("tete", "onError :" + what +
                "----" + extra);
        return false
    }

    /**
     * A new recorder is created by each resolveRecord call and writes to the filePath chosen
     * there.
     */
    private var mRecorder: MP3Recorder? = null

    /**
     * The loading dialog is created in initView and shown while lyrics download and while the
     * upload and blend run.
     */
    private var dialog: Dialog? = null
    /**
     * Stays false until onPrepared; while false, ll_video only shows a loading toast.
     */
    var canPlay: Boolean = false
    var player: MediaPlayer? = null
    /**
     * Both values are whole seconds. nowLong is the elapsed time shown, and maxLong is the track
     * duration from onPrepared.
     */
    var nowLong = 0L
    var maxLong = 0L
    /**
     * 0 means no take has started or a retake was confirmed, 1 means a take has started (running
     * or paused), and 2 means finish was pressed. ll_video refuses to start again at 2.
     */
    var inRecord = 0
    /**
     * True while the player and recorder both run; resolvePause and resolveRecord keep it in step
     * with them.
     */
    private var isPlay = false
    private var mBitmap: Bitmap? = null
    /**
     * The backing track's id, passed to presenter.blend. It comes from the intent for type 1 or
     * from the detail bean otherwise.
     */
    private var audioId: String = ""
    private var uploadAddress: String? = null
    private var uploadAuth: String? = null
    /**
     * resolveRecord first sets this to the directory, then to the full MP3 path. resolveError and
     * resolveResetPlay clear it to an empty string after deleting the file.
     */
    var filePath: String = ""
    private var singBean: SingDetailBean? = null
    /**
     * The Handler binds to the looper of the thread that constructs the activity, so mCounter runs
     * on the UI thread and may touch views.
     */
    private val mHander = Handler()

    /**
     * Each tick adds one second, clamped to maxLong, and redraws the clock and progress. For
     * example, with maxLong 200 and nowLong going from 49 to 50, progress is 25. With maxLong 0,
     * nowLong is clamped to 0, 0/0.0 is NaN, and toInt gives 0.
     */
    private val mCounter: Runnable = object : Runnable {
        override fun run() {
            nowLong += 1
            if (nowLong > maxLong) {
                nowLong = maxLong
            }
            findViewById<TextView>(R.id.tv_time).text = "${CommonUtils.getMinsSecond(nowLong)}/${CommonUtils.getMinsSecond(maxLong)}"
            // The runnable reposts itself, so it keeps ticking until one of the removeCallbacks
            // calls in pause, finish, retake, back, completion or onDestroy.
            mHander.postDelayed(this, 1000)
            findViewById<ProgressBar>(R.id.progressbar1).progress = (nowLong / maxLong.toDouble() * 100).toInt()
            // Lyrics follow the player's millisecond position rather than nowLong, so they stay in
            // sync even if the one-second ticks drift.
            var ti = player!!.currentPosition
            findViewById<LrcView>(R.id.lrcview).seekTo(ti, true, false)
        }
    }

    /**
     * At the end of the track, the counter stops and the clock and progress return to 0; mRecorder
     * and inRecord are not touched here.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        Log.e("tete", "onCompletion")
        isPlay = false
        mHander.removeCallbacks(mCounter)
        nowLong = 0L
        player?.pause()
        findViewById<ProgressBar>(R.id.progressbar1).progress = 0
        nowLong = 0L
        findViewById<TextView>(R.id.tv_time).text = "${CommonUtils.getMinsSecond(nowLong)}/${CommonUtils.getMinsSecond(maxLong)}"
        if (a == 2) {
            player?.start()
        }
    }

    /**
     * Duration is in milliseconds and truncated to seconds: 215300 ms gives maxLong 215. The
     * progress max of 100 matches the percentage that mCounter computes.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        Log.e("tete", "onPrepared:" + player!!.duration)
        canPlay = true
        findViewById<ProgressBar>(R.id.progressbar1).max = 100
        findViewById<ProgressBar>(R.id.progressbar1).progress = 0
        maxLong = player!!.duration / 1000L
        findViewById<TextView>(R.id.tv_time).text = "${CommonUtils.getMinsSecond(nowLong)}/${CommonUtils.getMinsSecond(maxLong)}"
    }

    override fun initPresenter(): MakeSingPresenter = MakeSingPresenter(this)

    /**
     * The current audio mode and speakerphone state are saved before they are switched, so
     * onDestroy can put them back. initView runs before initListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_sing)
        addActivity(this)//添加到栈中
        var window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        savedAudioMode = mAudioManager.mode
        savedSpeakerphoneOn = mAudioManager.isSpeakerphoneOn
        // In-call mode with the speakerphone off is set for the whole lifetime of the screen.
        mAudioManager.mode = AudioManager.MODE_IN_CALL
        mAudioManager.isSpeakerphoneOn = false
        initView(savedInstanceState)
        initListener()
    }

    private var accompanyId = 0L
    private var savedAudioMode = AudioManager.MODE_NORMAL
    private var savedSpeakerphoneOn = false
    /**
     * Requested together when either one is missing on API 23 and above.
     */
    internal val permissions: Array<String> = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO")
    /**
     * The dialog is created before either setup branch because saveLrc, and the finish button
     * later, call show on it.
     */
    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById<TextView>(R.id.tv_title))
        ToastUtil.showShortToast(this, "为保证合唱效果，请佩戴耳机后合唱")
        dialog = DialogUtils.getInstance().loadingDialog(this)
        // On API 23 and above, both permissions must already be granted (0 is PERMISSION_GRANTED)
        // before setup runs; below 23, setup runs directly in the else branch.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == 0) {
                if (intent.getIntExtra("type", 0) == 1) {
                    // The string template turns a missing extra into the text "null". The same
                    // holds for "song" below, which is then not empty, so saveLrc still tries to
                    // download it.
                    audioId = "${intent.getStringExtra("audioId")}"
                    player = MediaPlayer()
                    player?.setDataSource(intent.getStringExtra("audioUrl"))
                    player?.setOnPreparedListener(this)
                    player?.setOnCompletionListener(this)
                    player?.setOnBufferingUpdateListener(this)
                    player?.setOnErrorListener(this)
                    player?.prepareAsync()
                    saveLrc("${intent.getStringExtra("song")}")
                    // In this branch the "id" extra is the accompaniment id later handed to
                    // PublishRemoteSingActivity; in the other branch it is sent to getSingDetail.
                    accompanyId = intent.getLongExtra("id", 0L)
                    Glide.with(this)
                            .asBitmap()
                            .load(intent.getStringExtra("picUrl"))
                            .override(CommonUtils.DISPLAY_WIDTH, CommonUtils.DISPLAY_HEIGHT)
                            .centerCrop()
                            .into(object : BitmapImageViewTarget(ImageView(this)) {
                                override fun setResource(resource: Bitmap?) {
                                    if (resource != null) {
                                        mBitmap = resource
                                        findViewById<ImageView>(R.id.iv_bg).scaleType = ImageView.ScaleType.FIT_XY
                                        findViewById<ImageView>(R.id.iv_bg).setImageBitmap(CommonUtils.fastblur(this@MakeSingActivity,
                                                (CommonUtils.fastblur(this@MakeSingActivity,
                                                        (CommonUtils.fastblur(this@MakeSingActivity,
                                                                (CommonUtils.fastblur(this@MakeSingActivity,
                                                                        (CommonUtils.fastblur(this@MakeSingActivity,
                                                                                (CommonUtils.fastblur(this@MakeSingActivity, mBitmap, 20)), 20)), 20)), 20)), 20)), 20))
                                    }
                                }
                            })

                } else {
                    // For other types, the presenter loads the detail by id and type, and setup
                    // continues in the getSingDetail callback.
                    presenter.getSingDetail(intent.getLongExtra("id", 0L), intent.getIntExtra("type", 0))
                }
            } else {
                //应用没有这个权限。
                ActivityCompat.requestPermissions(this,
                    permissions,
                        200)

                this.requestPermissions(permissions, 1110)
            }
        } else {
            if (intent.getIntExtra("type", 0) == 1) {
                audioId = "${intent.getStringExtra("audioId")}"
                player = MediaPlayer()
                player?.setDataSource(intent.getStringExtra("audioUrl"))
                player?.setOnPreparedListener(this)
                player?.setOnCompletionListener(this)
                player?.setOnBufferingUpdateListener(this)
                player?.setOnErrorListener(this)
                player?.prepareAsync()
                saveLrc("${intent.getStringExtra("song")}")
                accompanyId = intent.getLongExtra("id", 0L)
                Glide.with(this)
                        .asBitmap()
                        .load(intent.getStringExtra("picUrl"))
                        .override(CommonUtils.DISPLAY_WIDTH, CommonUtils.DISPLAY_HEIGHT)
                        .centerCrop()
                        .into(object : BitmapImageViewTarget(ImageView(this)) {
                            override fun setResource(resource: Bitmap?) {
                                if (resource != null) {
                                    mBitmap = resource
                                    findViewById<ImageView>(R.id.iv_bg).scaleType = ImageView.ScaleType.FIT_XY
                                    findViewById<ImageView>(R.id.iv_bg).setImageBitmap(CommonUtils.fastblur(this@MakeSingActivity,
                                            (CommonUtils.fastblur(this@MakeSingActivity,
                                                    (CommonUtils.fastblur(this@MakeSingActivity,
                                                            (CommonUtils.fastblur(this@MakeSingActivity,
                                                                    (CommonUtils.fastblur(this@MakeSingActivity,
                                                                            (CommonUtils.fastblur(this@MakeSingActivity, mBitmap, 20)), 20)), 20)), 20)), 20)), 20))
                                }
                            }
                        })
            } else {
                presenter.getSingDetail(intent.getLongExtra("id", 0L), intent.getIntExtra("type", 0))
            }
        }

    }

    /**
     * For code 200, a granted first result repeats initView's setup for the given type; a denial
     * shows a toast and closes the screen. Only grantResults[0] is checked, which is the first
     * entry of the permissions array.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 200) {
            if (grantResults.isNotEmpty() && grantResults[0] ==
                    0/*PackageManager.PERMISSION_GRANTED*/) {
                if (intent.getIntExtra("type", 0) == 1) {
                    audioId = "${intent.getStringExtra("audioId")}"
                    player = MediaPlayer()
                    player?.setDataSource(intent.getStringExtra("audioUrl"))
                    player?.setOnPreparedListener(this)
                    player?.setOnCompletionListener(this)
                    player?.setOnBufferingUpdateListener(this)
                    player?.setOnErrorListener(this)
                    player?.prepareAsync()
                    saveLrc("${intent.getStringExtra("song")}")
                    accompanyId = intent.getLongExtra("id", 0L)
                    Glide.with(this@MakeSingActivity)
                            .asBitmap()
                            .load(intent.getStringExtra("picUrl"))
                            .override(CommonUtils.DISPLAY_WIDTH, CommonUtils.DISPLAY_HEIGHT)
                            .centerCrop()
                            .into(object : BitmapImageViewTarget(ImageView(this@MakeSingActivity)) {
                                override fun setResource(resource: Bitmap?) {
                                    if (resource != null) {
                                        mBitmap = resource
                                        findViewById<ImageView>(R.id.iv_bg).scaleType = ImageView.ScaleType.FIT_XY
                                        findViewById<ImageView>(R.id.iv_bg).setImageBitmap(CommonUtils.fastblur(this@MakeSingActivity,
                                                (CommonUtils.fastblur(this@MakeSingActivity,
                                                        (CommonUtils.fastblur(this@MakeSingActivity,
                                                                (CommonUtils.fastblur(this@MakeSingActivity,
                                                                        (CommonUtils.fastblur(this@MakeSingActivity,
                                                                                (CommonUtils.fastblur(this@MakeSingActivity, mBitmap, 20)), 20)), 20)), 20)), 20)), 20))
                                    }
                                }
                            })
                } else {
                    presenter.getSingDetail(intent.getLongExtra("id", 0L), intent.getIntExtra("type", 0))
                }
                //用户同意执行相应的操作
            } else {
                //用户不同意执行相应的操作
                Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    /**
     * 초기화
     */
    private fun initListener() {
        // Each view uses the activity as its click listener; the clicks are handled by view id in
        // onNotManyClick.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_video).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_finish).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_recharge).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_song).setOnClickListener(this)
    }

    /**
     * super is not called, so back only leaves the screen through the confirm callback, which
     * stops the player and counter first.
     */
    override fun onBackPressed() {
        DialogUtils.getInstance().sureDialog(this, "返回", "返回后录制的音频将消失。确认放弃？", object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String?, i: Int) {
                player?.stop()
                mHander.removeCallbacks(mCounter)
                finish()
            }
        }).show()
    }

    /**
     * Dispatches on the ids registered in initListener; iv_song has an empty branch.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.ll_finish -> {//完成录音并上传
                // Setting inRecord to 2 first makes ll_video refuse to restart. Stopping the
                // recorder before the token request lets the MP3 be closed before the upload reads
                // it.
                inRecord = 2
                isPlay = false
                resolveStopRecord()
                player?.pause()
                player?.seekTo(0)
                mHander.removeCallbacks(mCounter)

                dialog?.show()
                // The token callback getUploadToken then uploads filePath; the dialog stays up
                // until blend, error or an upload failure dismisses it.
                presenter.getUploadToken(filePath, 1)
            }
            R.id.ll_recharge -> {//重录
                // After confirmation, the take is discarded: state goes back to 0, the buttons
                // hide, resolveResetPlay deletes the MP3, the player rewinds and the clock returns
                // to 0.
                DialogUtils.getInstance().sureDialog(this, "重录", "对自己录制的音频不满意，重新录制。", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(s: String?, i: Int) {
                        inRecord = 0
                        isPlay = false
                        findViewById<LinearLayout>(R.id.ll_recharge).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_finish).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.icon_record)
                        findViewById<TextView>(R.id.tv_play).text = "开始录音"
                        resolveResetPlay()
                        isPlay = false
                        player?.pause()
                        player?.seekTo(0)
                        mHander.removeCallbacks(mCounter)
                        nowLong = 0L
                        findViewById<TextView>(R.id.tv_time).text = "${CommonUtils.getMinsSecond(nowLong)}/${CommonUtils.getMinsSecond(maxLong)}"
                        findViewById<ProgressBar>(R.id.progressbar1).progress = 0

                    }
                }).show()

            }
            R.id.ll_video -> {//开始录音按钮
                // Example sequence: the first press (inRecord 0) calls resolveRecord and sets
                // inRecord to 1. The next press (isPlay true) pauses both. A third press (inRecord
                // 1) resumes through resolvePause.
                if (canPlay) {
                    if (isPlay) {
                        findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.icon_record)
                        findViewById<TextView>(R.id.tv_play).text = "继续录音"
                        resolvePause()
                        mHander.removeCallbacks(mCounter)
                        // The clock is resynced from the player on pause: 65400 ms gives 65
                        // seconds, so the next tick continues from there.
                        nowLong = player!!.currentPosition.toLong() / 1000
                    } else {
                        if (inRecord == 2) {
                            ToastUtil.showShortToast(this, "录音已完成")
                            return
                        }
                        findViewById<ImageView>(R.id.iv_play).setImageResource(R.mipmap.icon_pause)
                        findViewById<TextView>(R.id.tv_play).text = "暂停录音"
                        mHander.post(mCounter)
                        if (inRecord == 1) {
                            resolvePause()
                        } else if (inRecord == 0) {
                            resolveRecord()
                        }
                        // Marking the take as started makes later presses resume the same file
                        // instead of opening a new one.
                        inRecord = 1
                    }
                    // Retake and finish become visible after the first press once the audio is
                    // prepared.
                    findViewById<LinearLayout>(R.id.ll_recharge).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_finish).visibility = View.VISIBLE
                } else {
                    ToastUtil.showShortToast(this, "录音正在加载中")
                }

            }
            R.id.iv_song -> {
            }
            R.id.iv_back -> {
                DialogUtils.getInstance().sureDialog(this, "返回", "返回后录制的音频将消失。确认放弃？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(s: String?, i: Int) {
                        player?.stop()
                        mHander.removeCallbacks(mCounter)
                        finish()
                    }
                }).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Besides releasing the player and restoring the audio route, this clears all handler
     * callbacks and calls resolveResetPlay, which deletes the local MP3. This also happens after a
     * successful upload, because blend finishes the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
        val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.mode = savedAudioMode
        mAudioManager.isSpeakerphoneOn = savedSpeakerphoneOn
        mHander.removeCallbacksAndMessages(null)
        resolveResetPlay()
        finishActivity(this)
    }


    /**
     * Each new take gets a random UUID file name in the app directory. If the directory cannot be
     * created, it returns with filePath still holding the directory path and nothing recording.
     */
    private fun resolveRecord() {
        this.filePath = FileUtils.getAppPath()
        val file = File(this.filePath)
        if (!file.exists() && !file.mkdirs()) {
            Toast.makeText(this, "创建文件失败", Toast.LENGTH_SHORT).show()
            return
        }
        this.filePath = FileUtils.getAppPath() + UUID.randomUUID().toString() + ".mp3"

        mRecorder = MP3Recorder(File(this.filePath))
        mRecorder?.setErrorHandler(object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 22：录音器报告的错误类型
                if (msg.what == 22) {
                    ToastUtil.showShortToast(this@MakeSingActivity, "没有麦克风权限")
                    resolveError()
                }
            }
        })
        // The player starts only after the recorder started without an IOException, so the voice
        // and the backing track begin together.
        try {
            mRecorder?.start()
            isPlay = true
            player?.start()
        } catch (e1: IOException) {
            e1.printStackTrace()
            Toast.makeText(this, "录音出现异常", Toast.LENGTH_SHORT).show()
            resolveError()
        }
    }

    /**
     * 停止录制
     */
    private fun resolveStopRecord() {
        // Does nothing unless a recorder exists and is recording. It clears the pause flag before
        // stop so a paused take is closed as well.
        if (mRecorder == null || !mRecorder!!.isRecording) {
            return
        }
        mRecorder?.setPause(false)
        mRecorder?.stop()
        player?.pause()
    }

    /**
     * 录音出错时删除文件并停止录音
     */
    private fun resolveError() {
        // The file is deleted and the path cleared even when no recorder is running; only the
        // recorder and player stop depend on an active recording.
        FileUtils.deleteFile(this.filePath)
        this.filePath = ""

        if (mRecorder == null || !mRecorder!!.isRecording) {
            return
        }
        // 停止录音
        mRecorder?.stop()
        isPlay = false
        player?.stop()
    }

    /**
     * 删除文件
     */
    private fun resolveResetPlay() {
        // Unlike resolveError, this leaves the player and isPlay alone; callers pause or stop the
        // player themselves.
        FileUtils.deleteFile(this.filePath)
        this.filePath = ""

        if (mRecorder == null || !mRecorder!!.isRecording) {
            return
        }
        // 停止录音
        mRecorder?.stop()

    }

    /**
     * 处理暂停和播放功能
     */
    private fun resolvePause() {
        // Flips the player and the recorder's pause flag together, so the voice track never runs
        // while the backing track is paused, or the reverse.
        if (isPlay) {
            // 暂停播放
            isPlay = false
            player?.pause()
            mRecorder?.setPause(true)
        } else {
            // 继续播放
            isPlay = true
            player?.start()
            mRecorder?.setPause(false)
        }
    }

    @Throws(IOException::class)
    private fun resolvePlayWaveRecord() {
        // Replaces player with one that plays the user's own recording. Setting a to 2 makes
        // onCompletion restart it at the end. setDataSource can throw IOException, which the
        // method declares.
        if (!TextUtils.isEmpty(this.filePath) && File(this.filePath).exists()) {
            a = 2
            player = MediaPlayer()
            player?.setDataSource(this.filePath)
            player?.setOnPreparedListener(this)
            player?.setOnCompletionListener(this)
            player?.setOnBufferingUpdateListener(this)
            player?.setOnErrorListener(this)
            player?.prepareAsync()
        } else {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 更新歌词
     */
    fun updateLrc() {
        // Shows the parsed lyrics, or clears the lyric view when the file could not be read or
        // parsed to any rows.
        var lrcRows = getLrcRows()
        if (lrcRows != null && !lrcRows.isEmpty()) {
            findViewById<LrcView>(R.id.lrcview).setLrcRows(lrcRows)
        } else {
            findViewById<LrcView>(R.id.lrcview).reset()
        }
    }

    /**
     * 获取歌词
     */
    private fun getLrcRows(): List<LrcRow>? {
        // Reads the file stored by saveLrc. If file is still null, opening the stream throws, and
        // the Throwable branch returns null.
        var rows: List<LrcRow>? = null
        val inputStream: InputStream
        try {
            inputStream = FileInputStream(file?.getPath())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } catch (t: Throwable) {
            return null
        }

        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var line: String? = null
        val sb = StringBuilder()
        try {
            line = bufferedReader.readLine()
            while (line != null) {
                // The trimIndent block turns each non-blank line into the line without its leading
                // whitespace, followed by one newline, so the parser receives the file's lines
                // joined by newlines.
                sb.append("""
                        $line
                        
                        """.trimIndent())
                line = bufferedReader.readLine()
            }
            // An IOException during reading leaves rows null; the reader is closed in either case.
            rows = DefaultLrcParser.getIstance().getLrcRows(sb.toString())
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                bufferedReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return rows
    }

    /**
     * 保存歌词
     */
    private var file: File? = null;
    /**
     * Folder named audioWave under external storage where the lyric file is downloaded.
     */
    private var galleryPath: String? = null;
    /**
     * Shows the dialog, records where the lyric file is expected, and downloads it. getLrcRows
     * later reads this.file, so it must match where the download writes. An empty url only shows a
     * toast and leaves the lyric view unset.
     */
    private fun saveLrc(url: String) {
        if (TextUtils.isEmpty(url)) {
            showToast("歌词解析失败")
            return
        }
        dialog?.show()
        ToastUtil.showShortToast(this, "歌词解析中，请稍候")
        // The local file name is derived from the URL by the project's own FileUtils, not by
        // getNameFromUrl.
        val saveFileName = cn.dormevia.feng.tools.FileUtils.getFileFullNameByUrl(url)
        // 本地文件存储的文件夹
        galleryPath = (Environment.getExternalStorageDirectory()
                .toString() + File.separator
                + "audioWave")
        val file = File(galleryPath + File.separator
                + saveFileName)
        this.file = file
        // Every listener callback is wrapped in runOnUiThread because each one touches the dialog
        // or the lyric view.
        DownloadUtil.get().download(url, galleryPath, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess() {
                runOnUiThread(Runnable {
                    Log.e("tete", "下载成功")
                    dialog?.dismiss()
                    updateLrc()
                })
            }

            override fun onDownloading(progress: Int) {
                Log.e("tete", progress.toString())
                // Writes the percentage into the dialog's tv text, for example 42 becomes "42%".
                runOnUiThread(Runnable { dialog?.findViewById<TextView>(R.id.tv)?.text = progress.toString() + "%" })
            }

            // On failure the dialog closes and the lyric view is left without rows.
            override fun onDownloadFailed() {
                runOnUiThread(Runnable {
                    dialog?.dismiss()
                    Log.e("tete", "onDownloadFailed")
                    ToastUtil.showShortToast(this@MakeSingActivity, "视频解析失败")
                })
            }
        })
    }

}
