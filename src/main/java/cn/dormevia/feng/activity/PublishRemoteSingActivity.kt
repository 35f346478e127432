/*
 * Previews a recorded audio track, lets the user pick a cover image and edit a name, then
 * publishes them through the presenter. A MediaPlayer is prepared asynchronously from the
 * "audioUrl" extra. onPrepared then sets canPlay and the total length, and the play button starts
 * or pauses playback while mCounter reposts itself every second on mHander to refresh the times
 * and the seek bar. A cover that is already an http(s) URL goes straight to presenter.publish. A
 * local cover file is first uploaded with presenter.postFile, and the postFile callback then
 * publishes with the returned URL. canPublish blocks repeat submissions until error() clears it.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.presenter.PublishRemotenSingPresenter
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.PublishRemoteSingView
import cn.dormevia.feng.widget.GlideEngine

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import kotlinx.android.synthetic.main.activity_remote_sing_publish.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Acts as the presenter's view (error, publish, postFile) and as every MediaPlayer listener,
 * registering itself on the player in initView.
 */
class PublishRemoteSingActivity : BaseActivity<PublishRemotenSingPresenter>(), PublishRemoteSingView,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnErrorListener {


    private var imgPath = ""
    var player: MediaPlayer? = null
    /**
     * True while playback runs and iv_play shows the pause icon; it is flipped by the play button
     * and reset by onCompletion.
     */
    private var isPlay: Boolean = false
    /**
     * Set only in onPrepared; until then both playing and publishing are refused with a toast.
     */
    var canPlay: Boolean = false
    /**
     * maxLong and nowLong are whole seconds, truncated from milliseconds, so a 185400 ms track
     * gives 185.
     */
    var maxLong: Long = 0
    var nowLong: Long = 0
    private var canPublish = true
    private val mHander = Handler()
    /**
     * Converts the player position to seconds and caps it at maxLong. It refreshes both labels,
     * reposts itself after 1000 ms and sets the seek bar to a 0–100 percentage, so 46 s of 185 s
     * gives 24.86, which truncates to 24.
     */
    private val mCounter = object : Runnable {
        override fun run() {
            nowLong = player?.currentPosition!!.toLong() / 1000
            if (nowLong > maxLong) {
                nowLong = maxLong
            }
            tv_now_time.text = CommonUtils.getMinsSecond(nowLong)
            tv_all_time.text = CommonUtils.getMinsSecond(maxLong)
            // The repost keeps the ticker running until one of the removeCallbacks calls stops it.
            mHander.postDelayed(this, 1000)
            seekbar.progress = (nowLong.toDouble() / maxLong.toDouble() * 100.00).toInt()
        }
    }

    /**
     * Re-enables the publish button after a failed request so the user can retry.
     */
    override fun error() {
        canPublish = true
    }

    /**
     * Stops the ticker and releases the player before finishing, so no later tick touches a
     * released player.
     */
    override fun publish(response: BaseBean?) {
        ToastUtil.showShortToast(this, response?.api_msg)
        player?.stop()
        player?.release()
        mHander.removeCallbacks(mCounter)
        finish()
    }

    /**
     * Publishes with the first uploaded URL, using the same extras as a direct publish; an empty
     * result is treated like a failure and resets canPublish through error().
     */
    override fun postFile(response: PicturesBean?) {
        if (response?.result?.size!! > 0) {
            presenter.publish(
                intent.getLongExtra("chorusId", 0),
                et_name.text.toString(),
                response?.result?.get(0)?.url!!,
                intent.getStringExtra("audioId").toString(),
                intent.getLongExtra("accompanyId", 0)
            )
        } else {
            ToastUtil.showShortToast(this, "图片上传失败")
            error()
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        Log.e("tete", "onBufferingUpdate")

    }

    /**
     * Returning false means the MediaPlayer also calls onCompletion, so a playback error resets
     * the controls the same way the end of the track does.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("tete", "onError :${what}----${extra}")
        return false
    }

    /**
     * Rewinds the UI to the start: the ticker stops, progress and current time go to zero, and the
     * play icon returns.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        Log.e("tete", "onCompletion")
        isPlay = false
        mHander.removeCallbacks(mCounter)
        nowLong = 0
        player?.pause()

        seekbar.progress = 0
        nowLong = 0
        tv_now_time.text = CommonUtils.getMinsSecond(nowLong)
        tv_all_time.text = CommonUtils.getMinsSecond(maxLong)
        iv_play.setImageResource(R.mipmap.ic_play_cyna)
    }

    /**
     * seekbar.max is fixed at 100 so progress is always a percentage of maxLong, which both
     * mCounter and onStopTrackingTouch rely on.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        Log.e("tete", "onPrepared:${player!!.duration}")
        canPlay = true
        seekbar.max = 100
        seekbar.progress = 0
        maxLong = player!!.duration.toLong() / 1000
        tv_now_time.text = CommonUtils.getMinsSecond(nowLong)
        tv_all_time.text = CommonUtils.getMinsSecond(maxLong)
    }

    override fun initPresenter() = PublishRemotenSingPresenter(this)
    /**
     * The layout must be set before initView, because initView reads synthetic view references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_sing_publish)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        if (Build.VERSION.SDK_INT >= 19) {
            val window = window
            //设置透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //设置透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        // All listeners are registered before prepareAsync, so onPrepared cannot fire before this
        // activity is listening.
        player = MediaPlayer()
        player?.setDataSource(intent.getStringExtra("audioUrl"))
        player?.setOnPreparedListener(this)
        player?.setOnCompletionListener(this)
        player?.setOnBufferingUpdateListener(this)
        player?.setOnErrorListener(this)
        player?.prepareAsync()
        imgPath = intent.getStringExtra("picUrl").toString()
        et_name.setText(intent.getStringExtra("name"))
        // Falls back to the default audio icon if the cover cannot be loaded.
        Glide.with(this).load(imgPath).circleCrop().error(R.mipmap.icon_default_audio).into(iv_pic)

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Maps the released percentage back to seconds and seeks in milliseconds; for example,
            // 50% of 185 s gives 92.5, truncated to 92, then seekTo(92000).
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val stopPos: Int = (seekBar.progress.toDouble() / 100.00 * (maxLong.toDouble() / 1.0)).toInt()
                player?.seekTo(stopPos * 1000)
                nowLong = stopPos.toLong()
                tv_now_time.text = CommonUtils.getMinsSecond(nowLong)
                tv_all_time.text = CommonUtils.getMinsSecond(maxLong)
            }
        })
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_play.setOnClickListener(this)
        iv_choose.setOnClickListener(this)
        tv_publish.setOnClickListener(this)
    }

    /**
     * Dispatches clicks by view id; back stops the ticker and releases the player before closing.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                mHander.removeCallbacks(mCounter)
                player?.release()
                finish()
            }
            // Checks run in order: player loaded, no request in flight, cover chosen, name
            // entered. Only then is the confirm dialog shown.
            R.id.tv_publish -> {
                if (!canPlay) {
                    ToastUtil.showShortToast(this, "录音正在加载中,请稍后")
                    return
                }
                if (!canPublish) {
                    return
                }
                if (imgPath.isEmpty()) {
                    ToastUtil.showShortToast(this, "请选择封面图")
                    return
                }
                if (et_name.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入名称")
                    return
                }
                DialogUtils.getInstance().publishWarnDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(value: String?, index: Int) {
                        // canPublish is cleared before either request starts and comes back only
                        // through error(), or ends with the activity in publish().
                        canPublish = false
                        if (imgPath.startsWith("https://") || imgPath.startsWith("http://")) {
                            presenter.publish(
                                intent.getLongExtra("chorusId", 0),
                                et_name.text.toString(),
                                imgPath,
                                intent.getStringExtra("audioId").toString(),
                                intent.getLongExtra("accompanyId", 0)
                            )
                        } else {
                            // Wraps the local file in a single form part named "files"; only the
                            // list of parts is handed to the presenter.
                            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                            val file = File(imgPath)
                            val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
                            builder.addFormDataPart("files", file.name, requestBody)
                            val requestBodys = builder.build().parts
                            presenter.postFile(requestBodys)
                        }

                    }
                }).show()
            }
            // A dialog value of "1" opens the gallery (request 188, one image); any other value
            // opens the camera (request 909). Both results land in onActivityResult.
            R.id.iv_choose -> {
                DialogUtils.getInstance().choosePhotoDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(value: String?, index: Int) {
                        if (value == "1") {
                            PictureSelector.create(this@PublishRemoteSingActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .maxSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .isCamera(false)
                                .forResult(188)
                        } else {
                            PictureSelector.create(this@PublishRemoteSingActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .forResult(909)
                        }

                    }
                }).show()
            }
            // Toggles between pausing and starting; the ticker is posted only while playing, so
            // the labels stay frozen while paused.
            R.id.iv_play -> {
                if (canPlay) {
                    if (isPlay) {//正在播放中，暂停播放
                        iv_play.setImageResource(R.mipmap.ic_play_cyna)
                        mHander.removeCallbacks(mCounter)
                        isPlay = false
                        player?.pause()
                    } else {//没有播放中，开始播放
                        iv_play.setImageResource(R.mipmap.icon_pause)
                        mHander.post(mCounter)
                        isPlay = true
                        player?.start()
                    }
                } else {
                    ToastUtil.showShortToast(this, "录音正在加载中")
                    return
                }
            }
        }
    }


    /**
     * Both request codes are handled identically: only the first selected item is used, and on
     * Android Q and above the transformed androidQToPath replaces the original path before the
     * cover preview reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = selectList[0].androidQToPath
                        } else {
                            imgPath = selectList[0].path
                        }
                        Glide.with(this).load(imgPath).circleCrop().error(R.mipmap.icon_default_audio).into(iv_pic)
                    }
                }
                909 -> {
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = selectList[0].androidQToPath
                        } else {
                            imgPath = selectList[0].path
                        }
                        Glide.with(this).load(imgPath).circleCrop().error(R.mipmap.icon_default_audio).into(iv_pic)
                    }
                }
            }
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    override fun onResume() {
        super.onResume()
    }

}
