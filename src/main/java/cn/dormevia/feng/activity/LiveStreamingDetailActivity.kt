/*
 * Hosts a live-stream detail screen: a player view plays the stream URL, a socket feed turns
 * incoming chat messages into on-screen danmaku and chat entries, and a two-page pager shows the
 * live chat and introduction fragments. onCreate configures the player and its callbacks, then
 * asks the presenter for the stream details. The presenter's answer in getLiveStreamingDetail
 * starts playback, opens the socket and starts a ten-second heartbeat that reopens or rebuilds the
 * connection. Player callbacks reach the activity through small nested listener classes that hold
 * it weakly and forward to private handlers, while quality, casting and credential state live in
 * fields, SettingHelper and GlobalPlayerConfig.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingPageAdapter
import cn.dormevia.feng.alibase.bean.AliyunMps
import cn.dormevia.feng.alibase.bean.AliyunPlayAuth
import cn.dormevia.feng.alibase.bean.AliyunSts
import cn.dormevia.feng.alibase.net.GetAuthInformation
import cn.dormevia.feng.alibase.util.AliyunScreenMode
import cn.dormevia.feng.alibase.util.ScreenUtils
import cn.dormevia.feng.alibase.view.tipsview.ErrorInfo
import cn.dormevia.feng.alibase.view.tipsview.OnTipsViewBackClickListener
import cn.dormevia.feng.alibase.view.tipsview.TipsView
import cn.dormevia.feng.aliplayer.constants.GlobalPlayerConfig
import cn.dormevia.feng.aliplayer.constants.GlobalPlayerConfig.PlayConfig
import cn.dormevia.feng.aliplayer.listener.OnScreenCostingSingleTagListener
import cn.dormevia.feng.aliplayer.listener.OnStoppedListener
import cn.dormevia.feng.aliplayer.theme.Theme
import cn.dormevia.feng.aliplayer.util.TimeFormater
import cn.dormevia.feng.aliplayer.util.VidStsUtil
import cn.dormevia.feng.aliplayer.util.download.AliyunDownloadManager
import cn.dormevia.feng.aliplayer.view.choice.AlivcShowMoreDialog
import cn.dormevia.feng.aliplayer.view.control.ControlView
import cn.dormevia.feng.aliplayer.view.gesturedialog.BrightnessDialog
import cn.dormevia.feng.aliplayer.view.more.AliyunShowMoreValue
import cn.dormevia.feng.aliplayer.view.more.DanmakuSettingView
import cn.dormevia.feng.aliplayer.view.more.ShowMoreView
import cn.dormevia.feng.aliplayer.view.more.SpeedValue
import cn.dormevia.feng.aliplayer.view.more.TrackInfoView
import cn.dormevia.feng.aliplayer.view.send_gift.FullGiftDialogFragment
import cn.dormevia.feng.aliplayer.view.softinput.SoftInputDialogFragment
import cn.dormevia.feng.aliplayer.widget.AliyunVodPlayerView
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.LiveGiftBean
import cn.dormevia.feng.bean.LiveMsgBean
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.fragment.LiveFragment
import cn.dormevia.feng.fragment.LiveIntroductionFragment
import cn.dormevia.feng.presenter.LiveStreamingDetailPresenter
import cn.dormevia.feng.service.event.TyImageEvent
import cn.dormevia.feng.service.event.UpdatePlayStateEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.SettingHelper
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.LiveStreamingDetailView
import cn.dormevia.feng.widget.JWebSocketClient

import com.alibaba.sdk.android.oss.common.utils.DateUtil
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.nativeclass.MediaInfo
import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.Definition
import com.aliyun.player.source.StsInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.aliyun.player.source.VidMps
import com.aliyun.player.source.VidSts
import com.aliyun.svideo.common.utils.FastClickUtil
import com.aliyun.svideo.common.utils.ToastUtils
import com.google.gson.Gson
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

import java.lang.ref.WeakReference
import java.net.URI
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_live_streaming_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements LiveStreamingDetailView so the presenter can report detail and comment results, and
 * View.OnClickListener for the two tab labels; BaseActivity creates the presenter through
 * initPresenter.
 */
class LiveStreamingDetailActivity : BaseActivity<LiveStreamingDetailPresenter>(),
    LiveStreamingDetailView, View.OnClickListener {
    /**
     * Read once, on first use, from the launching intent; a missing extra gives 0, which is then
     * used as is for the fragment, the socket path and every request.
     */
    private val liveId by lazy { intent.getLongExtra("liveId", 0) }

    /**
     * Filled by the live fragment's gift-data callback registered in initLive; stays null until
     * that callback fires.
     */
    var liveGiftBean: LiveGiftBean? = null
    lateinit var fullGiftDialog: FullGiftDialogFragment

    /**
     * One lazily created instance shared by initLive, initListener and the socket handler;
     * whichever touches it first creates it with liveId.
     */
    val liveFragment by lazy { LiveFragment.newInstance(liveId) }

    private val liveIntroductionFragment by lazy { LiveIntroductionFragment() }

    /**
     * Insertion order fixes the tab indexes: 0 is the live fragment and 1 the introduction,
     * matching setSelect.
     */
    private val livePageList by lazy { ArrayList<Fragment>() }

    /**
     * Last detail response; null until the presenter answers, and read later by quality switching,
     * casting, sharing and the first-frame check.
     */
    private var bean: LiveStreamingDetailBean? = null

    /**
     * Lottery-open state reported by the fragment's count-down callback; applied to the player in
     * full screen by that callback and by showFullLuakDraw.
     */
    var isLuckDrawOpen = false
    /**
     * Used both for the first post in getLiveStreamingDetail and for every repost inside the
     * heartbeat runnable.
     */
    private var HEART_BEAT_RATE = 10 * 1000L //每隔10秒进行一次对长连接的心跳检测
    /**
     * Created while the activity is constructed on the main thread, so the heartbeat and other
     * posted work run on the main looper.
     */
    private var mHandler = Handler()
    /**
     * Each run checks the socket: a closed client is reconnected on a worker thread, a null client
     * (after closeConnect) is rebuilt, and an open one is left alone. It then reposts itself, so
     * the chain continues until onDestroy or getLiveStreamingDetail removes it.
     */
    private var heartBeatRunnable: Runnable = object : Runnable {
        override fun run() {
            if (client != null) {
                if (client!!.isClosed) {
                    // reconnectWs clears queued heartbeats, but the repost below still follows, so
                    // the chain is not broken by the removal.
                    reconnectWs()
                }
            } else {
                //如果client已为空，重新初始化连接
                initSocketClient()
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE.toLong())
        }
    }

    /**
     * Replaced by initSocketClient and set to null by closeConnect; the heartbeat treats null as a
     * request to build a new connection.
     */
    var client: JWebSocketClient? = null

    /**
     * Shared by the settings dialog and the track-choice dialogs: each opening builds a new dialog
     * and overwrites this field, so hideAllDialog and hideShowMoreDialog reach only the latest
     * one.
     */
    private var showMoreDialog: AlivcShowMoreDialog? = null

    /**
     * Dismissed by the casting tag callback, hideAllDialog and the orientation handler; each of
     * them checks for null first.
     */
    private var screenShowMoreDialog: AlivcShowMoreDialog? = null

    /**
     * Built anew by showDanmakuSettingView each time it opens.
     */
    private var danmakuShowMoreDialog: AlivcShowMoreDialog? = null

    /**
     * Danmaku setting values kept across dialog openings: the seek bar listeners store progress
     * here and showDanmakuSettingView restores it, with speed starting at 30 and alpha and region
     * at 0.
     */
    private var mAlphProgress = 0
    private var mRegionProgress = 0
    private var mSpeedProgress = 30
    private var mDanmakuSettingView: DanmakuSettingView? = null
    /**
     * System brightness on the 0–255 scale, read in onCreate; initLive scales it to the player's
     * 0–100 scale.
     */
    private var mCurrentBrightValue = 0
    /**
     * Written only by the hide*Dialog helpers when a switch to small mode dismisses a dialog.
     */
    private var currentScreenMode = AliyunScreenMode.Small
    /**
     * Snapshot of the global play type, re-read in onStop and onResume when playback was stopped
     * or resumed; refresh and the orientation callback read the global value directly.
     */
    private var mCurrentPlayType: GlobalPlayerConfig.PLAYTYPE = GlobalPlayerConfig.mCurrentPlayType

    private var mNeedOnlyFullScreen = false
    /**
     * Set by onError for the server error code and cleared by onStsRetrySuccess.
     */
    private var mIsTimeExpired = false
    /**
     * Lets onResume restart playback even when background playback is enabled; onStop resets it to
     * false.
     */
    var mIsFromDownloadActivity = false
    private var inRequest = false
    var isSmall = true

    /**
     * Follows the player's network callbacks: UnConnectInternet while offline, Normal after
     * reconnection.
     */
    private var currentError = ErrorInfo.Normal

    private var mAliyunDownloadManager: AliyunDownloadManager? = null

    /**
     * Video id from the prepared media info; refresh builds credentials for this id, so onPrepared
     * must have set it first.
     */
    private var mCurrentVideoId: String? = null

    private val TAG = "AliyunPlayerSkinActivit"

    /**
     * Stream quality: 0 selects liveUrl and any other value liveUrlHigh, for playback, quality
     * switching and casting alike.
     */
    private var isGaoqing: Int = 0
    private var mSoftInputDialogFragment: SoftInputDialogFragment? = null
    /**
     * Cast receiver returned by the device list; onExitScreenCosting stops casting only once this
     * is set.
     */
    private var info: LelinkServiceInfo? = null

    /**
     * Order matters: the player is configured and all its listeners set in initLive before
     * initListener sends the detail request whose answer starts playback, and brightness is read
     * before initLive scales it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_streaming_detail)
        // Paired with finishActivity(this) in onDestroy.
        addActivity(this)
        //注册事件
        EventBus.getDefault().register(this)
        //设置文字样式
        initTextStyle(tv_liveing, tv_detail)
        //初始化亮度
        mCurrentBrightValue = getCurrentBrightValue()

        //配置播放器
        initSoftDialogFragment()
        initLive()
        initListener()
        initDownloadManager()
    }

    /**
     * Builds the input dialog once; its send callback forwards the text to the presenter through
     * addComment and closes the dialog, and does nothing once the player view is gone.
     */
    private fun initSoftDialogFragment() {
        mSoftInputDialogFragment = SoftInputDialogFragment.newInstance()
        //设置发送点击事件
        if (mSoftInputDialogFragment != null) {
            mSoftInputDialogFragment!!.setOnBarrageSendClickListener { msg ->
                if (video_view != null) {
                    val isLiveMode: Boolean = video_view.mIsLiveStreaming
                    addComment(msg)
                    mSoftInputDialogFragment?.dismiss()
                }
            }
        }
    }

    /**
     * Reached from the player's paint button through MyOnSoftKeyHideListener; shows the single
     * fragment built in initSoftDialogFragment.
     */
    fun onSoftKeyShow() {
        if (mSoftInputDialogFragment != null) {
            mSoftInputDialogFragment!!.show(supportFragmentManager, "SoftInputDialogFragment")
        }
    }

    /**
     * With background playback off, auto-play is turned off and the player stops until onResume
     * turns both back on; with it on, playback continues and only the download flag is reset.
     */
    override fun onStop() {
        super.onStop()
        mIsFromDownloadActivity = false

        if (!PlayConfig.mEnablePlayBackground) {
            if (video_view != null) {
                video_view.setAutoPlay(false)
                video_view.onStop()
            }
            mCurrentPlayType = GlobalPlayerConfig.mCurrentPlayType
        }
    }


    /**
     * Recomputes the player's size for the new orientation; Android calls this only when the
     * activity handles the change itself instead of being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlayerViewMode()
    }

    /**
     * Mirrors onStop: playback resumes when background play is off, since onStop stopped it, or
     * when returning from the download screen. Example: background play on and the flag false
     * skips the resume, because onStop left the player running.
     */
    override fun onResume() {
        super.onResume()
        updatePlayerViewMode()
        if (!PlayConfig.mEnablePlayBackground || mIsFromDownloadActivity) {
            if (video_view != null) {
                video_view.setAutoPlay(true)
                video_view.onResume()
            }
            mCurrentPlayType = GlobalPlayerConfig.mCurrentPlayType
        }
    }

    /**
     * Tear-down order: release the player, leave EventBus so onUpdatePlayStateEvent stops firing,
     * and drop the pending heartbeat before closing the socket, since a heartbeat running after
     * closeConnect would find a null client and open a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (video_view != null) {
            video_view.onDestroy()
        }
        //解除注册事件
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacks(heartBeatRunnable)
        closeConnect()
        finishActivity(this)
    }

    /**
     * Called by BaseActivity to create the presenter used for detail and comment requests.
     */
    override fun initPresenter(): LiveStreamingDetailPresenter {
        return LiveStreamingDetailPresenter(this)
    }

    /**
     * Sets up the pager, sends the detail request and wires the two lottery callbacks.
     */
    private fun initListener() {
        // A limit of 2 keeps both fragments alive, so switching tabs does not recreate the chat
        // page.
        vp_content.offscreenPageLimit = 2
        // Swiping is off, so pages change only through the tab labels and setSelect.
        vp_content.setCanSwipe(false)
        livePageList.add(liveFragment)
        livePageList.add(liveIntroductionFragment)


        val pageAdapter = LiveStreamingPageAdapter(
            supportFragmentManager,
            livePageList
        )

        vp_content.adapter = pageAdapter
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab highlight in step with the shown page.
            override fun onPageSelected(position: Int) {
                setSelect(position)
            }

        })
        // The answer arrives in getLiveStreamingDetail; the id is sent as a string.
        presenter.getLiveStreamingDetail(liveId.toString())

        // The player's lottery button hands off to the fragment's lottery entry.
        video_view.setOnLuckDrawClickListener(object : AliyunVodPlayerView.OnLuckDrawClickListener {
            override fun onLuckDraw() {
                liveFragment.goLiveLuckDraw()
            }
        })
        // The callback value is the lottery-open state; it is always stored but pushed to the
        // player only in full screen, and showFullLuakDraw applies the stored value on the next
        // switch to full screen.
        liveFragment.setOnCountTimeFinish {
            isLuckDrawOpen = it
            if (!isSmall) {
                video_view.setLuckDrawIsVisible(it)
            }
        }
    }

    /**
     * Builds a new client for this live id and starts connecting; callers either close the
     * previous client first (getLiveStreamingDetail) or reach here only when it is null
     * (heartbeat).
     */
    private fun initSocketClient() {
        val uri = URI.create("wss://api.theatre.example/socket/live/${liveId}");
        client = object : JWebSocketClient(uri) {
            // Each text frame is treated as one JSON message; setDm touches views, so it runs
            // through runOnUiThread.
            override fun onMessage(message: String) {
                //收到的消息显示为弹幕
                runOnUiThread { setDm(message) }
            }
        }
        if (null != client) {
            try {
                // Starts the handshake without waiting on the calling thread. A failed connection
                // is left closed for the heartbeat to retry.
                client!!.connect()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }

        vp_content.postDelayed({ }, 6000)
    }

    /**
     * Closes the socket and clears the field even when close throws, so the heartbeat's null
     * branch creates a fresh client on its next run.
     */
    private fun closeConnect() {
        try {
            if (null != client) {
                client?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            client = null
        }
    }

    /**
     * reconnectBlocking waits for the handshake, so it runs on a new thread and keeps the main
     * thread free; the heartbeat keeps rescheduling itself whatever the outcome.
     */
    private fun reconnectWs() {
        // Clears any queued heartbeat; the running heartbeat reposts one right after this returns.
        mHandler.removeCallbacks(heartBeatRunnable)
        object : Thread() {
            override fun run() {
                try {
                    client!!.reconnectBlocking()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()

    }

    /**
     * Index 0 highlights the live label and 1 the detail label; any other value leaves the
     * backgrounds alone but still sets the page.
     */
    private fun setSelect(index: Int) {
        when (index) {
            0 -> {
                tv_liveing.setBackgroundResource(R.mipmap.ic_bg_cyna)
                tv_detail.setBackgroundResource(0)
            }

            1 -> {
                tv_liveing.setBackgroundResource(0)
                tv_detail.setBackgroundResource(R.mipmap.ic_bg_cyna)
            }
            else -> {

            }
        }
        vp_content.currentItem = index
    }

    /**
     * The presenter's answer, also reached again through onRefresh. A null result changes nothing;
     * otherwise it feeds both fragments and the title, restarts playback, replaces the socket and
     * restarts the heartbeat.
     */
    override fun getLiveStreamingDetail(data: LiveStreamingDetailBean?) {
        if (data != null) {
            bean = data
            liveFragment.setData(data.result)
            liveIntroductionFragment.setData(data.result)
            video_view.setTitle(data.result.title)
            // Playback starts from the URL matching isGaoqing, which is standard quality at first.
            initDataSource(if (isGaoqing == 0) data.result.liveUrl else data.result.liveUrlHigh!!)
            // Closing before connecting means a refresh never leaves two clients open, and
            // removing before posting keeps a single heartbeat chain however often the detail is
            // reloaded.
            closeConnect()
            initSocketClient()
            mHandler.removeCallbacks(heartBeatRunnable)
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
        }
    }

    override fun finishSelf() {
        this.finish()
    }

    /**
     * The two tab labels route to setSelect; every id also goes to BaseActivity's handler first.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_liveing -> {
                setSelect(0)
            }
            R.id.tv_detail -> {
                setSelect(1)
            }
        }
    }

    /**
     * 屏幕亮度 0~255
     *
     * @return int 当前屏幕亮度值
     */
    private fun getCurrentBrightValue(): Int {
        // The system setting is read with 255 as the default when absent; if reading throws, 0 is
        // returned instead.
        val resolver = contentResolver
        var brightInt = 0
        try {
            brightInt = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return brightInt
    }

    /**
     * 直播
     */
    private fun initLive() {
        //全屏，隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Keeps the screen on while this view is shown, for long viewing.
        video_view.keepScreenOn = true
        //设置皮肤
        video_view.setTheme(Theme.Blue)
        //设置自动播放
        video_view.setAutoPlay(true)
        // Marks the view as playing a live stream; the input dialog's send callback also reads
        // this flag.
        video_view.setmIsLiveStreaming(true)
        //设置只有全屏(隐藏小屏模式及返回按钮)
        video_view.needOnlyFullScreenPlay(mNeedOnlyFullScreen)
        //设置播放准备完成监听
        video_view.setOnPreparedListener(MyPrepareListener(this))
        //设置播放网络连接监听
        video_view.setNetConnectedListener(MyNetConnectedListener(this))
        //设置播放完成监听
        video_view.setOnCompletionListener(MyCompletionListener(this))
        //设置首帧显示监听
        video_view.setOnFirstFrameStartListener(MyFrameInfoListener(this))
        //设置停止监听
        video_view.setOnStoppedListener(MyStoppedListener(this))
        //设置切换至全屏/小屏监听
        video_view.setOrientationChangeListener(MyOrientationChangeListener(this))
        //设置视频地址过期监听
        video_view.setOnTimeExpiredErrorListener(MyOnTimeExpiredErrorListener(this))
        //设置分享和刷新点击监听
        video_view.setOnShowMoreClickListener(MyShowMoreClickLisener(this))
        video_view.setOnShowRefreshClickListener(MyShowRefreshClickLisener(this))
        //设置暂停/开始播放监听
        video_view.setOnPlayStateBtnClickListener(MyPlayStateBtnClickListener(this))
        //设置SEEK事件监听
        video_view.setOnSeekCompleteListener(MySeekCompleteListener(this))
        video_view.setOnSeekStartListener(MySeekStartListener(this))
        //播放结束监听(播放模式为单一视频且点击重新播放的监听)
        video_view.setOnFinishListener(MyOnFinishListener(this))
        //投屏单击监听
        video_view.setOnScreenCostingSingleTagListener(MyOnScreenCostingSingleTagListener(this))
        //设置播放信息监听
        video_view.setOnInfoListener(MyOnInfoListener(this))
        //设置播放错误的监听
        video_view.setOnErrorListener(MyOnErrorListener(this))
        //滑动屏幕亮度改变事件
        video_view.setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        //软键盘隐藏的监听
        video_view.setSoftKeyHideListener(MyOnSoftKeyHideListener(this))
        //sei数据回调
        video_view.setOutOnSeiDataListener(MyOnSeiDataListener(this))
        // This first brightness comes from the window and is overwritten a few calls later by the
        // scaled system value, so playback starts with the system brightness.
        video_view.setScreenBrightness(BrightnessDialog.getActivityBrightness(this))
        video_view.setOnTrackInfoClickListener(MyOnTrackInfoClickListener(this))
        //设置播放错误弹出对话框的按钮点击事件
        video_view.setOnTipClickListener(MyOnTipClickListener(this))
        //设置投屏监听
        video_view.setOnScreenStartCostingListener(StartScreenCostingListener(this))
        video_view.setOnScreenExitCostingListener(ExitScreenCostingListener(this))
        video_view.enableNativeLog()
        video_view.setOnTipsViewBackClickListener(MyOnTipsViewBackClickListener(this))
        video_view.setOutOnVerifyTimeExpireCallback(MyOnVerifyStsCallback(this))
        // Scales 0–255 to 0–100 with integer math: a system value of 128 gives 128 * 100 / 255 =
        // 50.
        video_view.setScreenBrightness(mCurrentBrightValue * 100 / 255)
        // Network state changes come back through MyNetConnectedListener.
        video_view.startNetWatch()
        //直播间礼物数据回调
        liveFragment.setOnGiftDataRespListener { liveGiftBean = it }
        //全屏礼物点击回调
        video_view.controlView.fullGift.setOnClickListener(GiftButtonClickListener(this))
    }

    /**
     * Wraps the URL in a UrlSource and hands it to the player, replacing the current source; used
     * for the first play, on refresh and on each quality change.
     */
    private fun initDataSource(url: String) {
        //设置播放源
        val urlSource = UrlSource()
        urlSource.uri = url
        video_view.setLocalSource(urlSource, true);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    private fun hideSoftKeyBoard(activity: Activity) {
        // Needs a focused view for its window token; with nothing focused the keyboard is left as
        // is.
        val view: View? = activity.currentFocus

        /*隐藏软键盘*/if (view != null) {
            val imm: InputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Both callbacks come from the player's casting controls: switching device reopens the device
     * picker through onStartScreenCosting, and exit stops the cast session.
     */
    private class ExitScreenCostingListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnScreenExitCostingListener {

        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onSwitch() {
            val activity = weakReference.get()
            activity?.onStartScreenCosting()

        }

        override fun onExit() {
            val activity = weakReference.get()
            activity?.onExitScreenCosting()
        }

    }

    /**
     * 停止乐联投屏
     */
    private fun onExitScreenCosting() {
        // info is set only after a device was picked in onActivityResult, so without one nothing
        // is stopped.
        if (info != null) {
            LelinkSourceSDK.getInstance().stopPlay()
        }
    }

    /**
     * Starting a cast opens the device picker through onStartScreenCosting.
     */
    private class StartScreenCostingListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnScreenStartCostingListener {

        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onStart() {
            val activity = weakReference.get()
            activity?.onStartScreenCosting()
        }

    }

    /**
     * 乐联投屏
     */
    private fun onStartScreenCosting() {

        // Picks the URL matching the current quality, as initDataSource does; bean must already
        // hold a response. Request code 1001 is what onActivityResult matches on return.
        val url = if (isGaoqing == 0) {
            bean?.result!!.liveUrl
        } else {
            bean?.result!!.liveUrlHigh
        }
        startActivityForResult(
            Intent(
                this,
                EquipmentListActivity::class.java
            ).putExtra("url", url), 1001
        )
    }

    /**
     * Only a successful return from the device picker (1001) acts. The picked device is kept in
     * info, this live's id is recorded in SettingHelper so onFirstFrameStart can resume casting,
     * and the player drops to small mode before casting starts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {

            info = data?.getParcelableExtra("tp")

            //设置投屏状态
            SettingHelper.isScreenCostingVideoId = bean?.result?.id!!
            video_view.changeScreenMode(AliyunScreenMode.Small, false)
            // Casting starts 400 ms after small mode is requested; then the player's cast flag is
            // copied to SettingHelper and a TyImageEvent carrying -1, 0 and this live id is
            // posted.
            video_view.postDelayed(object : Runnable {
                override fun run() {
                    video_view.screenCostPlay()
                    SettingHelper.isScreenCosting = video_view.getIsCreenCosting()
                    EventBus.getDefault().post(TyImageEvent(-1, 0, bean?.result?.id!!.toLong().toString()))
                }
            }, 400)

        }
    }

    /**
     * Back in the error tips view closes the whole screen through onTipsViewClick.
     */
    private class MyOnTipsViewBackClickListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        OnTipsViewBackClickListener {

        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onBackClick() {
            val activity = weakReference.get()
            if (activity != null) {
                activity.onTipsViewClick()
            }
        }
    }

    /**
     * 错误弹窗点击事件
     */
    private fun onTipsViewClick() {
        this.finish()
    }


    override fun onAddComment(response: BaseBean?) {
    }

    //构建播放方式为sts的实体类
    private fun getVidSts(vid: String): VidSts {
        // Builds the STS source entirely from GlobalPlayerConfig, so refresh and onStsRetrySuccess
        // write the new keys there before calling this. A preview time is applied only when above
        // 0, and the definition list is set to auto only when auto switching is on; otherwise no
        // definition is set.
        val vidSts = VidSts()
        vidSts.setVid(vid) //vid
        vidSts.setRegion(GlobalPlayerConfig.mRegion) //点播所在的区域
        vidSts.setAccessKeyId(GlobalPlayerConfig.mStsAccessKeyId)
        vidSts.setSecurityToken(GlobalPlayerConfig.mStsSecurityToken)
        vidSts.setAccessKeySecret(GlobalPlayerConfig.mStsAccessKeySecret)
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val config = VidPlayerConfigGen()
            config.previewTime = GlobalPlayerConfig.mPreviewTime
            vidSts.setPlayConfig(config)
        }
        if (PlayConfig.mAutoSwitchOpen) {
            val timeShiftArray = ArrayList<Definition>()
            timeShiftArray.add(Definition.DEFINITION_AUTO)
            vidSts.setDefinition(timeShiftArray)
        }
        return vidSts
    }

    /**
     * Configures the shared download manager instance that refresh(true) prepares downloads
     * through.
     */
    private fun initDownloadManager() {
        mAliyunDownloadManager = AliyunDownloadManager.getInstance(applicationContext)
        val config = DownloaderConfig()
        //设置连接超时时间（单位：秒）
        config.mConnectTimeoutS = 3
        //设置网络状态不佳持续时间（单位：毫秒）
        config.mNetworkTimeoutMs = 5000
        mAliyunDownloadManager?.setDownloaderConfig(
            config
        )
    }

    /**
     * Same pattern as getVidSts, using the global play auth string that refresh stores just
     * before.
     */
    private fun getVidAuth(vid: String): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.setVid(vid) //vid
        vidAuth.setRegion(GlobalPlayerConfig.mRegion) //点播所在的区域
        vidAuth.setPlayAuth(GlobalPlayerConfig.mPlayAuth)
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val config = VidPlayerConfigGen()
            config.previewTime = GlobalPlayerConfig.mPreviewTime
            vidAuth.setPlayConfig(config)
        }
        if (PlayConfig.mAutoSwitchOpen) {
            val timeShiftArray = ArrayList<Definition>()
            timeShiftArray.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(timeShiftArray)
        }
        return vidAuth
    }

    /**
     * Media id aside, every MPS value comes from GlobalPlayerConfig, written by refresh's MPS
     * branch just before this call.
     */
    private fun getVidMps(vid: String): VidMps {
        val vidMps = VidMps()
        vidMps.setMediaId(vid)
        vidMps.setRegion(GlobalPlayerConfig.mMpsRegion)
        vidMps.setAccessKeyId(GlobalPlayerConfig.mMpsAccessKeyId)
        vidMps.setAccessKeySecret(GlobalPlayerConfig.mMpsAccessKeySecret)
        vidMps.setSecurityToken(GlobalPlayerConfig.mMpsSecurityToken)
        vidMps.setAuthInfo(GlobalPlayerConfig.mMpsAuthInfo)
        vidMps.setHlsUriToken(GlobalPlayerConfig.mMpsHlsUriToken)

        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val config = VidPlayerConfigGen()
            config.previewTime = GlobalPlayerConfig.mPreviewTime
            vidMps.setPlayConfig(config)
        }
        if (PlayConfig.mAutoSwitchOpen) {
            val timeShiftArray = ArrayList<Definition>()
            timeShiftArray.add(Definition.DEFINITION_AUTO)
            vidMps.setDefinition(timeShiftArray)
        }
        return vidMps
    }

    /**
     * Re-fetches credentials for the global play type and rebuilds the source for mCurrentVideoId:
     * STS and AUTH results go to the download manager when isDownload is true and to the player
     * otherwise, MPS results always go to the player, and any other type, URL included, just
     * retries. Only MyOnTipClickListener calls it, with false.
     */
    private fun refresh(isDownload: Boolean) {
        if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.STS) {
            GetAuthInformation().getVideoPlayStsInfo(object :
                GetAuthInformation.OnGetStsInfoListener {
                // A null STS result is ignored without any message; fetch errors show a toast.
                override fun onGetStsSuccess(stsBean: AliyunSts.StsBean?) {
                    if (stsBean != null) {
                        GlobalPlayerConfig.mStsAccessKeyId = stsBean.getAccessKeyId()
                        GlobalPlayerConfig.mStsSecurityToken = stsBean.getSecurityToken()
                        GlobalPlayerConfig.mStsAccessKeySecret = stsBean.getAccessKeySecret()
                        val vidSts = getVidSts(mCurrentVideoId!!)
                        if (isDownload) {
                            if (mAliyunDownloadManager != null) {
                                mAliyunDownloadManager!!.setmVidSts(vidSts)
                                mAliyunDownloadManager!!.prepareDownload(vidSts)
                            }
                        } else {
                            if (video_view != null) {
                                video_view.setVidSts(vidSts)
                            }
                        }
                    }
                }

                override fun onGetStsError(errorMsg: String) {
                    ToastUtils.show(this@LiveStreamingDetailActivity, errorMsg)
                }
            })

        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.AUTH) {
            GetAuthInformation().getVideoPlayAuthInfo(object :
                GetAuthInformation.OnGetPlayAuthInfoListener {
                override fun onGetPlayAuthError(msg: String) {
                    ToastUtils.show(this@LiveStreamingDetailActivity, msg)
                }

                override fun onGetPlayAuthSuccess(playAuthBean: AliyunPlayAuth.PlayAuthBean) {
                    GlobalPlayerConfig.mPlayAuth = playAuthBean.getPlayAuth()
                    val vidAuth = getVidAuth(mCurrentVideoId!!)
                    if (isDownload) {
                        if (mAliyunDownloadManager != null) {
                            mAliyunDownloadManager!!.setmVidAuth(vidAuth)
                            mAliyunDownloadManager!!.prepareDownload(vidAuth)
                        }
                    } else {
                        if (video_view != null) {
                            video_view.setAuthInfo(vidAuth)
                        }
                    }
                }
            })


        } else if (GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.MPS) {
            GetAuthInformation().getVideoPlayMpsInfo(object :
                GetAuthInformation.OnGetMpsInfoListener {
                override fun onGetMpsError(msg: String) {
                    ToastUtils.show(this@LiveStreamingDetailActivity, msg)
                }

                override fun onGetMpsSuccess(mpsBean: AliyunMps.MpsBean) {
                    GlobalPlayerConfig.mMpsRegion = mpsBean.getRegionId()
                    GlobalPlayerConfig.mMpsAuthInfo = mpsBean.getAuthInfo()
                    GlobalPlayerConfig.mMpsHlsUriToken = mpsBean.getHlsUriToken()
                    GlobalPlayerConfig.mMpsAccessKeyId = mpsBean.getAkInfo().accessKeyId
                    GlobalPlayerConfig.mMpsSecurityToken = mpsBean.getAkInfo().securityToken
                    GlobalPlayerConfig.mMpsAccessKeySecret = mpsBean.getAkInfo().accessKeySecret
                    val vidMps = getVidMps(mCurrentVideoId!!)
                    if (video_view != null) {
                        video_view.setVidMps(vidMps)
                    }
                }
            })
        } else {
            if (video_view != null) {
                video_view.reTry()
            }
        }
    }

    fun addComment(msg: String) {
        presenter.addComment(liveId, msg)
    }

    fun setDm(str: String) {
        Log.e("tete", str)
        val data = Gson().fromJson(str, LiveMsgBean::class.java)
        if (data.comment == null) return
        if (data.comment.type == 0) {
            video_view.setmDanmaku(data.comment.content)
        } else if (data.comment.type == 1) {
            video_view.setmDanmaku(data.comment.commentUser.nickname + "打赏了" + data.comment.content)
        } else if (data.comment.type == 2) {
            video_view.setmDanmaku(data.comment.commentUser.nickname + "获奖" + data.comment.content)
        }
        liveFragment.addComment(data)
    }


    private fun onSeiData(type: Int, data: ByteArray) {
        Log.e(TAG, "onSeiData: type = $type data = " + String(data))
    }

    private fun onInfo(infoBean: InfoBean) {
        if (infoBean.getCode() == InfoCode.CacheSuccess) {
            Toast.makeText(this, "缓存成功", Toast.LENGTH_SHORT).show()
        } else if (infoBean.getCode() == InfoCode.CacheError) {
            Toast.makeText(this, infoBean.getExtraMsg(), Toast.LENGTH_SHORT).show()
        } else if (infoBean.getCode() == InfoCode.SwitchToSoftwareVideoDecoder) {
            Toast.makeText(this, "切换到软解", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens a track list of definition tracks with the current video track preselected; picking
     * one switches the player's track.
     */
    private fun onDefinitionClick(definitionTrackInfos: List<TrackInfo>) {
        showMoreDialog = AlivcShowMoreDialog(this)
        val trackInfoView = TrackInfoView(this)
        trackInfoView.setTrackInfoLists(definitionTrackInfos)
        trackInfoView.setCurrentTrackInfo(video_view.currentTrack(TrackInfo.Type.TYPE_VOD))
        if (showMoreDialog != null) {
            showMoreDialog!!.setContentView(trackInfoView)
        }
        if (showMoreDialog != null) {
            showMoreDialog!!.show()
        }
        trackInfoView.setOnDefinitionChangedListener(object :
            TrackInfoView.OnDefinitionChangedListrener {
            override fun onDefinitionChanged(selectTrackInfo: TrackInfo?) {
                if (video_view != null) {
                    video_view.selectTrack(selectTrackInfo)
                }
            }
        })
    }

    /**
     * Quality toggle from the control bar: acts only when the choice differs, stores it, updates
     * the label and restarts playback from the matching URL. Example: with isGaoqing 0, type 1
     * sets the label 高清 and plays liveUrlHigh; tapping 1 again does nothing.
     */
    private fun onDefinitionClick(type: Int) {
        if (type != isGaoqing) {
            isGaoqing = type
            if (type == 0) {
                video_view.setHigh("流畅")
                initDataSource(bean?.result?.liveUrl!!)
            } else {
                video_view.setHigh("高清")
                initDataSource(bean?.result?.liveUrlHigh!!)
            }
        }

    }

    /**
     * Subtitle picker with the current subtitle track preselected; cancelling only shows a toast.
     */
    private fun onSubtitleClick(subtitleTrackInfos: List<TrackInfo>) {
        showMoreDialog = AlivcShowMoreDialog(this)
        val trackInfoView = TrackInfoView(this)
        trackInfoView.setTrackInfoLists(subtitleTrackInfos)
        trackInfoView.setCurrentTrackInfo(video_view.currentTrack(TrackInfo.Type.TYPE_SUBTITLE))
        (showMoreDialog as AlivcShowMoreDialog).setContentView(trackInfoView)
        (showMoreDialog as AlivcShowMoreDialog).show()
        trackInfoView.setOnSubtitleChangedListener(object :
            TrackInfoView.OnSubtitleChangedListener {
            override fun onSubtitleChanged(selectTrackInfo: TrackInfo?) {
                if (video_view != null) {
                    video_view.selectTrack(selectTrackInfo)
                }
            }

            override fun onSubtitleCancel() {
                Toast.makeText(
                    this@LiveStreamingDetailActivity, R.string.alivc_player_cancel_subtitle,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Audio track picker with the current audio track preselected.
     */
    private fun onAudioClick(audioTrackInfos: List<TrackInfo>) {
        showMoreDialog = AlivcShowMoreDialog(this)
        val trackInfoView = TrackInfoView(this)
        trackInfoView.setTrackInfoLists(audioTrackInfos)
        trackInfoView.setCurrentTrackInfo(video_view.currentTrack(TrackInfo.Type.TYPE_AUDIO))
        showMoreDialog?.setContentView(trackInfoView)
        showMoreDialog?.show()
        trackInfoView.setOnAudioChangedListener(object : TrackInfoView.OnAudioChangedListener {
            override fun onAudioChanged(selectTrackInfo: TrackInfo?) {
                if (video_view != null) {
                    video_view.selectTrack(selectTrackInfo)
                }
            }
        })
    }

    /**
     * Bitrate picker; the auto option is recognised by its radio id rather than by the track and
     * switches the player to automatic bitrate.
     */
    private fun onBitrateClick(bitrateTrackInfos: List<TrackInfo>) {
        showMoreDialog = AlivcShowMoreDialog(this)
        val trackInfoView = TrackInfoView(this)
        trackInfoView.setTrackInfoLists(bitrateTrackInfos)
        trackInfoView.setCurrentTrackInfo(video_view.currentTrack(TrackInfo.Type.TYPE_VIDEO))
        showMoreDialog?.setContentView(trackInfoView)
        showMoreDialog?.show()
        trackInfoView.setOnBitrateChangedListener(object :
            TrackInfoView.OnBitrateChangedListener {
            override fun onBitrateChanged(selectTrackInfo: TrackInfo?, checkedId: Int) {
                if (video_view != null) {
                    if (checkedId == R.id.auto_bitrate) {
                        video_view.selectAutoBitrateTrack()
                    } else {
                        video_view.selectTrack(selectTrackInfo)
                    }
                }
            }
        })
    }

    /**
     * Only the server error code is acted on here, marking the source as expired; other errors are
     * left to the player view.
     */
    private fun onError(errorInfo: com.aliyun.player.bean.ErrorInfo) {
        if (errorInfo.code.value == ErrorCode.ERROR_SERVER_POP_UNKNOWN.value) {
            mIsTimeExpired = true
        }
    }

    private class MyOnScreenCostingSingleTagListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        OnScreenCostingSingleTagListener {

        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onScreenCostingSingleTag() {
            val activity = weakReference.get()
            activity?.screenCostingSingleTag()
        }

    }

    /**
     * Closes the casting dialog only if it is showing.
     */
    private fun screenCostingSingleTag() {
        if (null != screenShowMoreDialog && screenShowMoreDialog!!.isShowing) {
            screenShowMoreDialog!!.dismiss()
        }
    }

    /**
     * softKeyHide hides the system keyboard for the focused view; onClickPaint opens the comment
     * input dialog.
     */
    private class MyOnSoftKeyHideListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnSoftKeyHideListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun softKeyHide() {
            val liveStreamingDetailActivity = weakReference.get()
            liveStreamingDetailActivity?.hideSoftKeyBoard(liveStreamingDetailActivity)
        }

        override fun onClickPaint() {
            val liveStreamingDetailActivity = weakReference.get()
            liveStreamingDetailActivity?.onSoftKeyShow()
        }

    }

    /**
     * Gesture brightness (0–100) sets the window brightness and keeps the player view's stored
     * value in step, so later dialogs read the same value.
     */
    private class MyOnScreenBrightnessListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnScreenBrightnessListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onScreenBrightness(brightness: Int) {
            val liveStreamingDetailActivity = weakReference.get()
            if (liveStreamingDetailActivity != null) {
                liveStreamingDetailActivity.setWindowBrightness(brightness)
                if (liveStreamingDetailActivity.video_view != null) {
                    liveStreamingDetailActivity.video_view.setScreenBrightness(brightness)
                }
            }
        }

    }

    /**
     * Retry from the error tips: a loading timeout just retries the player, any other code
     * re-fetches credentials through refresh(false). Exit closes the screen; the remaining tip
     * actions do nothing.
     */
    private class MyOnTipClickListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity?) :
        TipsView.OnTipClickListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onRetryPlay(errorCode: Int) {
            val activity = weakReference.get()
            if (activity != null) {
                if (errorCode == ErrorCode.ERROR_LOADING_TIMEOUT.value) {
                    activity.video_view.reTry()
                } else {
                    activity.refresh(false)
                }
            }
        }

        override fun onExit() {
            val activity = weakReference.get()
            activity?.finish()
        }

        override fun onContinuePlay() {}

        override fun onRefreshSts() {}

        override fun onReplay() {}

        override fun onStopPlay() {}

        override fun onWait() {}
    }

    /**
     * Forwards SEI data to onSeiData, which only logs it.
     */
    private class MyOnSeiDataListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        IPlayer.OnSeiDataListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onSeiData(type: Int, bytes: ByteArray) {
            val activity = weakReference.get()
            activity?.onSeiData(type, bytes)
        }
    }

    /**
     * Forwards player info events to onInfo for cache and decoder toasts.
     */
    private class MyOnInfoListener internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        IPlayer.OnInfoListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onInfo(infoBean: InfoBean) {
            val activity = weakReference.get()
            activity?.onInfo(infoBean)
        }
    }

    /**
     * Routes each track button to its handler; onChangeClick goes to the Int overload of
     * onDefinitionClick, which swaps stream URLs, while the list overload opens a track picker.
     */
    private class MyOnTrackInfoClickListener internal constructor(activity: LiveStreamingDetailActivity) :
        ControlView.OnTrackInfoClickListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onSubtitleClick(subtitleTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get()
            activity?.onSubtitleClick(subtitleTrackInfoList)
        }

        override fun onAudioClick(audioTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get()
            activity?.onAudioClick(audioTrackInfoList)
        }

        override fun onBitrateClick(bitrateTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get()
            activity?.onBitrateClick(bitrateTrackInfoList)
        }

        override fun onDefinitionClick(definitionTrackInfoList: List<TrackInfo>) {
            val activity = weakReference.get()
            activity?.onDefinitionClick(definitionTrackInfoList)
        }

        override fun onChangeClick(type: Int) {
            val activity = weakReference.get()
            activity?.onDefinitionClick(type)
        }
    }

    /**
     * Forwards player errors to onError.
     */
    private class MyOnErrorListener internal constructor(activity: LiveStreamingDetailActivity) :
        IPlayer.OnErrorListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onError(errorInfo: com.aliyun.player.bean.ErrorInfo) {
            val activity = weakReference.get()
            activity?.onError(errorInfo)
        }
    }

    /**
     * The replay-finish click closes the screen.
     */
    private class MyOnFinishListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnFinishListener {
        var weakReference: WeakReference<LiveStreamingDetailActivity> = WeakReference(activity)

        override fun onFinishClick() {
            val activity = weakReference.get()
            activity?.finish()
        }
    }

    /**
     * 设置全局屏幕亮度
     *
     * @param brightness
     */
    private fun setWindowBrightness(brightness: Int) {
        // Converts 0–100 to the window's 0.0–1.0 scale, so 50 becomes 0.5; the attributes are
        // assigned back so the window applies the change.
        val window: Window = window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.screenBrightness = brightness / 100.0f
        window.attributes = lp
    }

    /**
     * 显示更多设置弹窗
     */
    private fun showMore(activity: LiveStreamingDetailActivity) {
        // Snapshots speed, volume, scale mode and loop into AliyunShowMoreValue so the view opens
        // on the current values, then wires each control back to the player.
        showMoreDialog = AlivcShowMoreDialog(activity)
        val moreValue = AliyunShowMoreValue()
        moreValue.setSpeed(video_view.getCurrentSpeed())
        moreValue.setVolume(video_view.getCurrentVolume() as Int)
        moreValue.setScaleMode(video_view.getScaleMode())
        moreValue.setLoop(video_view.isLoop())
        val showMoreView = ShowMoreView(activity, moreValue)
        showMoreDialog?.setContentView(showMoreView)
        showMoreDialog!!.show()
        showMoreView.setOnScreenCastButtonClickListener { }
        showMoreView.setOnBarrageButtonClickListener(object : ShowMoreView.OnBarrageButtonClickListener {
            override fun onBarrageClick() {
                // The settings dialog is closed before the danmaku dialog opens, so only one is on
                // screen.
                if (showMoreDialog != null && showMoreDialog!!.isShowing) {
                    showMoreDialog!!.dismiss()
                }
                showDanmakuSettingView()
            }
        })
        showMoreView.setOnSpeedCheckedChangedListener(object : ShowMoreView.OnSpeedCheckedChangedListener {
            override fun onSpeedChanged(group: RadioGroup?, checkedId: Int) {
                // Each speed radio id maps to one SpeedValue; an unknown id changes nothing.
                if (checkedId == R.id.rb_speed_normal) {
                    video_view.changeSpeed(SpeedValue.One)
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    video_view.changeSpeed(SpeedValue.OneQuartern)
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    video_view.changeSpeed(SpeedValue.OneHalf)
                } else if (checkedId == R.id.rb_speed_twice) {
                    video_view.changeSpeed(SpeedValue.Twice)
                }
            }
        })
        showMoreView.setOnScaleModeCheckedChangedListener(object : ShowMoreView.OnScaleModeCheckedChangedListener {
            override fun onScaleModeChanged(group: RadioGroup?, checkedId: Int) {
                // Unknown ids fall back to aspect fit.
                val scaleMode = when (checkedId) {
                    R.id.rb_scale_aspect_fit -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
                    R.id.rb_scale_aspect_fill -> IPlayer.ScaleMode.SCALE_ASPECT_FILL
                    R.id.rb_scale_to_fill -> IPlayer.ScaleMode.SCALE_TO_FILL
                    else -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
                }
                video_view.setScaleMode(scaleMode)
            }
        })
        showMoreView.setOnLoopCheckedChangedListener(object : ShowMoreView.OnLoopCheckedChangedListener {
            override fun onLoopChanged(group: RadioGroup?, checkedId: Int) {
                // Loop is on only for the open button; any other id turns it off.
                video_view.setLoop(checkedId == R.id.rb_loop_open)
            }
        })
        if (video_view != null) {
            showMoreView.setBrightness(video_view.getScreenBrightness())
        }
        showMoreView.setOnLightSeekChangeListener(object : ShowMoreView.OnLightSeekChangeListener {
            override fun onProgress(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Same path as gesture brightness: window first, then the view's stored value.
                setWindowBrightness(progress)
                if (video_view != null) {
                    video_view.setScreenBrightness(progress)
                }
            }

            override fun onStart(seekBar: SeekBar?) {}

            override fun onStop(seekBar: SeekBar?) {}
        })
        if (video_view != null) {
            showMoreView.setVoiceVolume(video_view.getCurrentVolume())
        }
        showMoreView.setOnVoiceSeekChangeListener(object : ShowMoreView.OnVoiceSeekChangeListener {
            override fun onProgress(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Seek bar 0–100 maps to player volume 0.0–1.0, so progress 75 gives 0.75.
                video_view.setCurrentVolume(progress / 100.0f)
            }

            override fun onStart(seekBar: SeekBar?) {}

            override fun onStop(seekBar: SeekBar?) {}
        })
    }

    /**
     * 弹幕设置弹窗
     */
    private fun showDanmakuSettingView() {
        // Builds a fresh dialog and view on each opening and seeds the seek bars from the stored
        // progress fields, so values outlive the dialog; each change is stored and applied at
        // once.
        danmakuShowMoreDialog = AlivcShowMoreDialog(this)
        mDanmakuSettingView = DanmakuSettingView(this)
        mDanmakuSettingView?.setAlphaProgress(mAlphProgress)
        mDanmakuSettingView?.setSpeedProgress(mSpeedProgress)
        mDanmakuSettingView?.setRegionProgress(mRegionProgress)
        danmakuShowMoreDialog?.setContentView(mDanmakuSettingView!!)
        danmakuShowMoreDialog?.show()
        mDanmakuSettingView?.setOnAlphaSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mAlphProgress = progress
                if (video_view != null) {
                    video_view.setDanmakuAlpha(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mDanmakuSettingView?.setOnRegionSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mRegionProgress = progress
                if (video_view != null) {
                    video_view.setDanmakuRegion(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mDanmakuSettingView?.setOnSpeedSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mSpeedProgress = progress
                if (video_view != null) {
                    video_view.setDanmakuSpeed(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        mDanmakuSettingView?.setOnDefaultListener(object : DanmakuSettingView.OnDefaultClickListener {
            override fun onDefaultClick() {
                if (video_view != null) {
                    // Resets the player's danmaku settings; the stored progress fields keep their
                    // values.
                    video_view.setDanmakuDefault()
                }
            }
        })
    }

    //切换到全屏时显示全屏抽奖布局
    private fun showFullLuakDraw(smallScreen: Boolean) {
        // Records the mode; on entering full screen with the lottery open, the lottery view is
        // shown. Nothing is hidden here on returning to small mode.
        isSmall = smallScreen
        if (!isSmall) {
            if (isLuckDrawOpen) {
                video_view.setLuckDrawIsVisible(isLuckDrawOpen)
            }
        }
    }

    private class MyOrientationChangeListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnOrientationChangeListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        /**
         * showFullLuakDraw runs first in every case. In small mode with the URL play type the
         * screen closes; otherwise each open dialog is dismissed when the new mode is small.
         */
        override fun orientationChange(
            from: Boolean,
            currentMode: AliyunScreenMode
        ) {

            val liveStreamingDetailActivity = weakReference.get()
            if (liveStreamingDetailActivity != null) {
                liveStreamingDetailActivity.showFullLuakDraw(currentMode == AliyunScreenMode.Small)
                if (currentMode == AliyunScreenMode.Small && GlobalPlayerConfig.mCurrentPlayType == GlobalPlayerConfig.PLAYTYPE.URL) {
                    liveStreamingDetailActivity.finish()
                } else {
                    liveStreamingDetailActivity.hideShowMoreDialog(from, currentMode)
                    liveStreamingDetailActivity.hideDanmakuSettingDialog(from, currentMode)
                    liveStreamingDetailActivity.hideScreenSostDialog(from, currentMode)
                }
            }
        }

    }

    /**
     * Returns the scheme as parsed by Uri, or null when the string has none.
     */
    private fun getUrlScheme(url: String): String? {
        val uri = Uri.parse(url)
        return uri.scheme
    }


    /**
     * Asks VidStsUtil for new STS keys for the global vid; success arrives in onStsRetrySuccess
     * through RetryExpiredSts, and failure leaves everything as it was.
     */
    private fun onTimExpiredError() {
        VidStsUtil.getVidSts(
            GlobalPlayerConfig.mVid,
            RetryExpiredSts(this)
        )
    }

    /**
     * Holds the activity weakly, so a result arriving after the screen is gone is dropped.
     */
    private class RetryExpiredSts internal constructor(activity: LiveStreamingDetailActivity) :
        VidStsUtil.OnStsResultListener {
        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onSuccess(mVid: String?, akid: String?, akSecret: String?,
                               token: String?
        ) {
            val liveStreamingDetailActivity = weakReference.get()
            liveStreamingDetailActivity?.onStsRetrySuccess(mVid!!, akid!!, akSecret!!, token!!)

        }

        override fun onFail() {

        }

    }

    /**
     * Stores the new keys globally before getVidSts reads them, clears the request and expiry
     * flags, and gives the player a new STS source.
     */
    private fun onStsRetrySuccess(mVid: String, akid: String, akSecret: String,
                                  token: String) {
        GlobalPlayerConfig.mVid = mVid
        GlobalPlayerConfig.mStsAccessKeyId = akid
        GlobalPlayerConfig.mStsAccessKeySecret = akSecret
        GlobalPlayerConfig.mStsSecurityToken = token
        inRequest = false
        mIsTimeExpired = false
        val vidSts = getVidSts(mVid)
        video_view.setVidSts(vidSts)
    }

    /**
     * Forwards seek starts to onSeekStart, whose body is empty.
     */
    private class MySeekStartListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnSeekStartListener {

        var weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onSeekStart(pos: Int) {
            val liveStreamingDetailActivityWeakReference = weakReference.get()
            liveStreamingDetailActivityWeakReference?.onSeekStart(pos)
        }

    }

    /**
     * seek开始时调用
     *
     * @param pos seek到时间
     */
    private fun onSeekStart(pos: Int) {}

    /**
     * Forwards seek completion to onSeekComplete, whose body is empty.
     */
    private class MySeekCompleteListener internal constructor(activity: LiveStreamingDetailActivity) :
        IPlayer.OnSeekCompleteListener {

        var weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onSeekComplete() {
            val liveStreamingDetailActivity = weakReference.get()
            liveStreamingDetailActivity?.onSeekComplete()
        }

    }

    private fun onSeekComplete() {}

    /**
     * Forwards play and pause clicks to onPlayStateSwitch, whose body is empty.
     */
    private class MyPlayStateBtnClickListener(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnPlayStateBtnClickListener {

        var weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onPlayBtnClick(playerState: Int) {
            val liveStudioPlayerSkinActivity = weakReference.get()
            liveStudioPlayerSkinActivity?.onPlayStateSwitch(playerState)
        }

    }

    /**
     * 点击开始和暂停按钮事件
     *
     * @param playerState
     */
    private fun onPlayStateSwitch(playerState: Int) {}

    /**
     * Forwards the expired-source error to onTimExpiredError for an STS retry.
     */
    class MyOnTimeExpiredErrorListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.OnTimeExpiredErrorListener {

        var weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onTimeExpiredError() {
            val liveStreamingDetailActivity = weakReference.get()
            liveStreamingDetailActivity?.onTimExpiredError()
        }

    }

    /**
     * The more button opens the share dialog. The return inside let leaves showMore entirely when
     * FastClickUtil reports a rapid repeat click, so that click is ignored.
     */
    private class MyShowMoreClickLisener internal constructor(activity: LiveStreamingDetailActivity) :
        ControlView.OnShowMoreClickListener {
        var weakReference: WeakReference<LiveStreamingDetailActivity> = WeakReference(activity)

        override fun showMore() {
            val activityWeakReference = weakReference.get()
            activityWeakReference?.let {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                activityWeakReference.share()
            }
        }
    }

    /**
     * Same rapid-click guard, then reloads the live detail.
     */
    private class MyShowRefreshClickLisener internal constructor(activity: LiveStreamingDetailActivity) :
        ControlView.OnShowRefreshClickListener {
        var weakReference: WeakReference<LiveStreamingDetailActivity> = WeakReference(activity)

        override fun showRefresh() {
            val activityWeakReference = weakReference.get()
            activityWeakReference?.let {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                activityWeakReference.onRefresh()
            }
        }
    }

    /**
     * 分享
     */
    private fun share() {
        //分享
        DialogUtils.getInstance()
            .shareDialog(this, object : DialogUtils.StringCallBack1 {
                // The chosen channel goes to ShareUtils together with the live id as Int, the
                // live-broadcast type, the title prefixed with 直播： and the share and picture URLs
                // from the last response.
                override fun onCallBack(type: String?, postition: Int) {
                    ShareUtils.getInstance(this@LiveStreamingDetailActivity).shareUrl(
                        liveId.toInt(),
                        TheatreType.LiveBroadcast.type,
                        type, "直播：" + bean?.result?.title, bean?.result?.shareUrl,
                        bean?.result?.picUrl,"示例官方实时直播"
                    )
                }
            }).show()
    }

    /**
     * 刷新
     */
    private fun onRefresh() {
        // A full reload: the answer restarts playback, the socket and the heartbeat in
        // getLiveStreamingDetail.
        presenter.getLiveStreamingDetail(liveId.toString())
    }

    private class MyCompletionListener internal constructor(skinActivity: LiveStreamingDetailActivity) :
        IPlayer.OnCompletionListener {
        private val activityWeakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(skinActivity)

        override fun onCompletion() {
            val liveStreamingDetailActivity = activityWeakReference.get()
            liveStreamingDetailActivity?.onCompletion()
        }
    }

    /**
     * Closes all dialogs; with the DEFAULT play type the screen finishes, otherwise the replay
     * prompt is shown.
     */
    private fun onCompletion() {
        Toast.makeText(this, R.string.toast_play_compleion, Toast.LENGTH_SHORT).show()
        this.hideAllDialog()
        if (GlobalPlayerConfig.mCurrentPlayType.equals(GlobalPlayerConfig.PLAYTYPE.DEFAULT)) {
            finish()
        } else {
            if (video_view != null) {
                video_view.showReplay()
            }
        }
    }

    /**
     * Forwards player stop to onStopped, whose body is empty.
     */
    private class MyStoppedListener internal constructor(skinActivity: LiveStreamingDetailActivity) :
        OnStoppedListener {
        private val activityWeakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(skinActivity)

        override fun onStop() {
            val aliyunPlayerSkinActivity = activityWeakReference.get()
            aliyunPlayerSkinActivity?.let {
                aliyunPlayerSkinActivity.onStopped()
            }
        }
    }

    /**
     * 停止播放时调用
     */
    private fun onStopped() {}

    private class MyPrepareListener internal constructor(skinActivity: LiveStreamingDetailActivity) :
        IPlayer.OnPreparedListener {
        private val activityWeakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(skinActivity)

        override fun onPrepared() {
            val aliyunPlayerSkinActivity = activityWeakReference.get()
            aliyunPlayerSkinActivity.let {

                aliyunPlayerSkinActivity?.onPrepared()
            }
        }
    }

    /**
     * Captures the video id of the prepared media, which refresh later builds credentials for.
     */
    private fun onPrepared() {
        if (video_view != null) {
            val mediaInfo: MediaInfo = video_view.getMediaInfo()
            if (mediaInfo != null) {
                mCurrentVideoId = mediaInfo.videoId
            }
        }
    }

    /**
     * Network loss and recovery update currentError through the two handlers below.
     */
    private class MyNetConnectedListener internal constructor(activity: LiveStreamingDetailActivity) :
        AliyunVodPlayerView.NetConnectedListener {

        var weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(activity)

        override fun onReNetConnected(isReconnect: Boolean) {
            val activity = weakReference.get()
            activity?.onReNetConnected(isReconnect)
        }

        override fun onNetUnConnected() {
            val activity = weakReference.get()
            activity?.onNetUnConnected()
        }

    }

    private fun onNetUnConnected() {
        currentError = ErrorInfo.UnConnectInternet
    }

    private fun onReNetConnected(isReconnect: Boolean) {
        currentError = ErrorInfo.Normal
    }

    /**
     * Dismisses each of the three dialogs only when it exists and is showing.
     */
    private fun hideAllDialog() {
        if (danmakuShowMoreDialog != null && danmakuShowMoreDialog!!.isShowing) {
            if (danmakuShowMoreDialog != null) {
                danmakuShowMoreDialog!!.dismiss()
            }
        }
        if (showMoreDialog != null && showMoreDialog!!.isShowing) {
            if (showMoreDialog != null) {
                showMoreDialog!!.dismiss()
            }
        }
        if (screenShowMoreDialog != null && screenShowMoreDialog!!.isShowing) {
            screenShowMoreDialog!!.dismiss()
        }
    }

    /**
     * Back first leaves full screen; only from small mode does it close the screen.
     */
    override fun onBackPressed() {
        if (video_view.mCurrentScreenMode == AliyunScreenMode.Small) {
            finish()
        } else {
            video_view.changeScreenMode(AliyunScreenMode.Small, false)
        }
    }

    /**
     * First rendered frame triggers onFirstFrameStart.
     */
    private class MyFrameInfoListener internal constructor(skinActivity: LiveStreamingDetailActivity) :
        IPlayer.OnRenderingStartListener {

        private val activityWeakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(skinActivity)

        override fun onRenderingStart() {
            val aliyunPlayerSkinActivity = activityWeakReference.get()
            if (aliyunPlayerSkinActivity != null) {
                aliyunPlayerSkinActivity.onFirstFrameStart()
            }
        }
    }

    /**
     * 首帧加载完成
     */
    private fun onFirstFrameStart() {
        // If this live is the one last cast and casting is still flagged, the cast is resumed with
        // the same switch to small mode and 400 ms delay used in onActivityResult. bean is set
        // here, since a source only plays after getLiveStreamingDetail stored it.
        if (bean?.result!!.id == SettingHelper.isScreenCostingVideoId) {
            if (SettingHelper.isScreenCosting) {
                //投屏时，退出全屏并继续投屏播放
                video_view.changeScreenMode(AliyunScreenMode.Small, false)
                video_view.postDelayed(object : Runnable {
                    override fun run() {
                        video_view.screenCostPlay()
                    }
                }, 400)
            }
        }

    }

    /**
     * EventBus delivers on the posting thread by default; any UpdatePlayStateEvent stops casting.
     * Registration in onCreate and removal in onDestroy bound when it can fire.
     */
    @Subscribe
    fun onUpdatePlayStateEvent(event: UpdatePlayStateEvent) {
        if (video_view != null) {
            video_view.screenCostStop()
        }
    }

    /**
     * 更新播放页面的展示
     */
    private fun updatePlayerViewMode() {
        //全屏，隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Portrait sizes the player to the screen width at 16:9: a 1080-pixel width gives 1080 * 9
        // / 16 = 607 pixels high after truncation. Landscape fills both directions.
        val orientation: Int = resources.configuration.orientation
        if (video_view != null) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // Keeps the system UI visible in portrait.
                this.video_view.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

                //设置view的布局，宽高之类
                val aliVcVideoViewLayoutParams =
                    video_view.layoutParams as LinearLayout.LayoutParams


                aliVcVideoViewLayoutParams.height = (ScreenUtils.getWidth(this) * 9.0f / 16).toInt()
                aliVcVideoViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                //设置view的布局，宽高
                val aliVcVideoViewLayoutParams =
                    video_view.layoutParams as LinearLayout.LayoutParams
                aliVcVideoViewLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                aliVcVideoViewLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * 是否为需要特殊处理的机型
     *
     * @return
     */
    protected fun isStrangePhone(): Boolean {
        // True for five device codenames matched alone and two more only together with a
        // manufacturer; && binds tighter than ||, so each manufacturer test pairs with the device
        // test just before it. All comparisons ignore case.
        return (Build.DEVICE.equals("mx5", ignoreCase = true)
                || Build.DEVICE.equals("Redmi Note2", ignoreCase = true)
                || Build.DEVICE.equals("Z00A_1", ignoreCase = true)
                || Build.DEVICE.equals("hwH60-L02", ignoreCase = true)
                || Build.DEVICE.equals("hermes", ignoreCase = true)
                || Build.DEVICE.equals("V4", ignoreCase = true) && Build.MANUFACTURER.equals(
            "Meitu",
            ignoreCase = true
        )
                || Build.DEVICE.equals("m1metal", ignoreCase = true) && Build.MANUFACTURER.equals(
            "Meizu",
            ignoreCase = true
        ))
    }

    /**
     * Dismisses the settings dialog only when the new mode is small, and records that mode.
     */
    private fun hideShowMoreDialog(from: Boolean, currentMode: AliyunScreenMode) {
        if (showMoreDialog != null) {
            //只在切换到小屏时隐藏弹窗
            if (currentMode != AliyunScreenMode.Small) {
                return
            }
            if (showMoreDialog != null) {
                showMoreDialog!!.dismiss()
            }

            currentScreenMode = currentMode

        }
    }

    /**
     * Same rule as hideShowMoreDialog for the danmaku dialog.
     */
    private fun hideDanmakuSettingDialog(from: Boolean, currentMode: AliyunScreenMode) {
        if (danmakuShowMoreDialog != null) {
            //只在切换到小屏时隐藏弹窗
            if (currentMode != AliyunScreenMode.Small) {
                return
            }
            if (danmakuShowMoreDialog != null) {
                danmakuShowMoreDialog!!.dismiss()
            }
            currentScreenMode = currentMode

        }
    }

    /**
     * Same rule as hideShowMoreDialog for the casting dialog.
     */
    private fun hideScreenSostDialog(from: Boolean, currentMode: AliyunScreenMode) {
        if (screenShowMoreDialog != null) {
            //只在切换到小屏时隐藏弹窗
            if (currentMode != AliyunScreenMode.Small) {
                return
            }
            if (screenShowMoreDialog != null) {
                screenShowMoreDialog!!.dismiss()
            }

            currentScreenMode = currentMode
        }
    }

    /**
     * If the activity is gone, both checks report Valid, so the player continues without a
     * refresh.
     */
    private class MyOnVerifyStsCallback internal constructor(aliyunPlayerSkinActivity: LiveStreamingDetailActivity) :
        AliPlayer.OnVerifyTimeExpireCallback {

        private val weakReference: WeakReference<LiveStreamingDetailActivity> =
            WeakReference(aliyunPlayerSkinActivity)

        override fun onVerifySts(sts: StsInfo): AliPlayer.Status {
            val activity = weakReference.get()
            return activity?.onVerifySts(sts) ?: AliPlayer.Status.Valid
        }

        override fun onVerifyAuth(auth: VidAuth): AliPlayer.Status {
            val activity = weakReference.get()
            return activity?.onVerifyAuth(auth) ?: AliPlayer.Status.Valid
        }

    }

    /**
     * Returns Pending when no expiry is stored or less than five minutes remain, and fetches a new
     * play auth in the background; success writes it into the given auth and updates the player,
     * failure stops playback. Example: expiry 10000 s and clock 9701 s exceeds 10000 - 300 = 9700,
     * so Pending.
     */
    private fun onVerifyAuth(auth: VidAuth): AliPlayer.Status {
        Log.e(TAG, "onVerifyAuth: ")
        var status = AliPlayer.Status.Valid
        //鉴权验证
        val liveExpirationTime: String? = GlobalPlayerConfig.mLiveExpiration
        val liveExpiration: Long = TimeFormater.getExpirationInGMTFormat(liveExpirationTime)
        if (TextUtils.isEmpty(liveExpirationTime) || DateUtil.getFixedSkewedTimeMillis() / 1000 > liveExpiration - 5 * 60) {
            status = AliPlayer.Status.Pending
            //需要更新鉴权信息
            GetAuthInformation()
                .getVideoPlayAuthInfo(object : GetAuthInformation.OnGetPlayAuthInfoListener {
                    override fun onGetPlayAuthError(msg: String) {
                        if (video_view != null) {
                            video_view.onStop()
                        }
                        ToastUtils.show(this@LiveStreamingDetailActivity, "Get Auth Info error : $msg")
                    }

                    override fun onGetPlayAuthSuccess(playAuthBean: AliyunPlayAuth.PlayAuthBean) {
                        GlobalPlayerConfig.mLivePlayAuth = playAuthBean.getPlayAuth()
                        if (video_view != null) {
                            auth.setPlayAuth(GlobalPlayerConfig.mLivePlayAuth)
                            video_view.updateAuthInfo(auth)
                        }
                    }
                })
            Log.e(TAG, "refreshAuth: ")
        } else {
            Log.e(TAG, "IPlayer.AuthStatus.Valid: ")
        }
        return status
    }

    /**
     * Same five-minute rule as onVerifyAuth; a successful fetch stores the new keys and expiry
     * globally, copies the keys into the given StsInfo and updates the player, while failure stops
     * playback.
     */
    private fun onVerifySts(sts: StsInfo): AliPlayer.Status {
        Log.e(TAG, "onVerifySts: ")
        var status = AliPlayer.Status.Valid
        //鉴权验证
        val liveExpirationTime: String? = GlobalPlayerConfig.mLiveExpiration
        val liveExpiration: Long = TimeFormater.getExpirationInGMTFormat(liveExpirationTime)
        if (TextUtils.isEmpty(liveExpirationTime) || DateUtil.getFixedSkewedTimeMillis() / 1000 > liveExpiration - 5 * 60) {
            //失效了
            status = AliPlayer.Status.Pending
            //需要更新sts token
            GetAuthInformation()
                .getVideoPlayLiveStsInfo(object : GetAuthInformation.OnGetStsInfoListener {
                    override fun onGetStsSuccess(stsBean: AliyunSts.StsBean) {
                        GlobalPlayerConfig.mLiveStsAccessKeyId = stsBean.getAccessKeyId()
                        GlobalPlayerConfig.mLiveStsSecurityToken = stsBean.getSecurityToken()
                        GlobalPlayerConfig.mLiveStsAccessKeySecret = stsBean.getAccessKeySecret()
                        GlobalPlayerConfig.mLiveExpiration = stsBean.getExpiration()
                        if (video_view != null) {
                            sts.setAccessKeyId(GlobalPlayerConfig.mLiveStsAccessKeyId)
                            sts.setAccessKeySecret(GlobalPlayerConfig.mLiveStsAccessKeySecret)
                            sts.setSecurityToken(GlobalPlayerConfig.mLiveStsSecurityToken)
                            video_view.updateStsInfo(sts)
                        }
                    }

                    override fun onGetStsError(msg: String) {
                        if (video_view != null) {
                            video_view.onStop()
                        }
                        ToastUtils.show(this@LiveStreamingDetailActivity, "Get Sts Info error : $msg")
                    }
                })
            Log.e(TAG, "refreshSts: ")
        } else {
            Log.e(TAG, "IPlayer.StsStatus.Valid: ")
        }

        return status
    }
}
