/*
 * Stacks a SurfaceView, a ControlView and a TipsView in that order over one engine instance
 * created at construction, and acts as the go-between for all three. A source set through one of
 * the four typed setters is stored and prepared at once; engine callbacks update the controls and
 * state fields and are then passed on to the host's listeners, while control clicks become engine
 * calls or host callbacks. The host must call onStop, onResume and onDestroy from its lifecycle;
 * onDestroy releases the engine, after which the view cannot play again. Network callbacks are
 * posted to the main thread through the handler.
 */
package cn.dormevia.feng.aliplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;
import com.hpplay.sdk.source.api.LelinkSourceSDK;

import cn.dormevia.feng.alibase.util.AliyunScreenMode;
import cn.dormevia.feng.alibase.view.tipsview.OnTipsViewBackClickListener;
import cn.dormevia.feng.alibase.view.tipsview.TipsView;
import cn.dormevia.feng.aliplayer.listener.OnScreenCostingSingleTagListener;
import cn.dormevia.feng.aliplayer.listener.OnStoppedListener;
import cn.dormevia.feng.aliplayer.theme.Theme;
import cn.dormevia.feng.aliplayer.view.control.ControlView;
import cn.dormevia.feng.aliplayer.view.more.SpeedValue;

/**
 * The app's video player: a surface, the controls and the tips over the player engine. It plays the
 * source it is given (starting by itself when auto-play is on), hands the engine's events to the
 * listeners the screen set, and keeps the screen mode, speed, volume, brightness, loop and scale mode.
 */
public class AliyunVodPlayerView extends FrameLayout {
    private static final String TAG = "AliyunVodPlayerView";
    /**
     * Barrage speed at construction and after setDanmakuDefault.
     */
    private static final int DEFAULT_DANMAKU_SPEED = 30;

    /**
     * onReNetConnected is called only after a loss, and always with true.
     */
    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    /**
     * Called only when the mode actually changes, after the orientation request and the controls
     * are updated.
     */
    public interface OnOrientationChangeListener {
        /** from: the change started in small screen. */
        void orientationChange(boolean from, AliyunScreenMode currentMode);
    }

    /**
     * Heard on ERROR_SERVER_POP_UNKNOWN errors, in addition to the general error listener.
     */
    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }

    /**
     * Gets the state from before the toggle, since it is called ahead of switchPlayerState.
     */
    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    /**
     * Seek start only informs the host; the seek itself happens when the drag ends.
     */
    public interface OnSeekStartListener {
        void onSeekStart(int position);
    }

    public interface OnFinishListener {
        void onFinishClick();
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    /**
     * softKeyHide runs on every tap of the player; onClickPaint on the barrage button.
     */
    public interface OnSoftKeyHideListener {
        void softKeyHide();

        void onClickPaint();
    }

    /**
     * Heard on the cast button; the view counts as casting only once the host calls
     * screenCostPlay.
     */
    public interface OnScreenStartCostingListener {
        void onStart();
    }

    /**
     * onSwitch on the cast switch button; onExit after casting has already been stopped.
     */
    public interface OnScreenExitCostingListener {
        void onSwitch();

        void onExit();
    }

    public interface OnLuckDrawClickListener {
        void onLuckDraw();
    }

    /**
     * Public, but changeScreenMode relies on it to skip unchanged modes and to compute the from
     * flag, so writing it directly requests no orientation.
     */
    public AliyunScreenMode mCurrentScreenMode = AliyunScreenMode.Small;
    /**
     * True blocks the once-a-second progress updater; set it through setmIsLiveStreaming so the
     * controls learn it too.
     */
    public boolean mIsLiveStreaming;

    /**
     * Main-thread handler for the progress updater and for network callbacks, so both touch views
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AliPlayer mAliyunVodPlayer;
    private ControlView mControlView;
    private TipsView mTipsView;

    /**
     * One of UrlSource, VidSts, VidAuth or VidMps, kept so reTry can prepare it again; null until
     * a source is set.
     */
    private Object mSource;
    /**
     * Mirrors the engine's last reported state and drives the play-button toggle and the resume
     * logic.
     */
    private int mPlayerState = IPlayer.idle;
    private boolean mAutoPlay;
    /**
     * Set by onStop when it paused real playback, consumed by onResume, and cleared by a new
     * source.
     */
    private boolean mResumeOnStart;
    /**
     * While true, onPrepared skips auto-play so a source prepared in the background does not start
     * unseen; onResume starts it later.
     */
    private boolean mScreenStopped;
    private boolean mNeedOnlyFullScreen;
    /**
     * While casting, local auto-play and resume are skipped.
     */
    private boolean mIsScreenCosting;
    private boolean mNativeLog;
    /**
     * Only stored and returned; nothing here applies it to the window.
     */
    private int mScreenBrightness;
    /**
     * Last network state seen, used by onNetChanged to ignore repeated reports.
     */
    private boolean mNetLost;
    /**
     * Non-null exactly while a callback is registered, which makes startNetWatch idempotent and
     * lets onDestroy unregister it.
     */
    private ConnectivityManager.NetworkCallback mNetCallback;

    // the barrage settings and latest message, for the danmaku renderer (a host not rebuilt here)
    private String mDanmaku;
    private int mDanmakuAlpha;
    private int mDanmakuRegion;
    private int mDanmakuSpeed = DEFAULT_DANMAKU_SPEED;

    /**
     * Host listeners, each called after this view's own handling of the matching engine event.
     */
    private IPlayer.OnPreparedListener mOutPreparedListener;
    private IPlayer.OnCompletionListener mOutCompletionListener;
    private IPlayer.OnRenderingStartListener mOutFirstFrameStartListener;
    private IPlayer.OnInfoListener mOutInfoListener;
    private IPlayer.OnErrorListener mOutErrorListener;
    private IPlayer.OnSeekCompleteListener mOutSeekCompleteListener;
    private IPlayer.OnSeiDataListener mOutSeiDataListener;
    private OnStoppedListener mOutStoppedListener;
    private NetConnectedListener mNetConnectedListener;
    private OnOrientationChangeListener mOrientationChangeListener;
    private OnTimeExpiredErrorListener mOutTimeExpiredErrorListener;
    private OnPlayStateBtnClickListener mOnPlayStateBtnClickListener;
    private OnSeekStartListener mOnSeekStartListener;
    private OnFinishListener mOnFinishListener;
    private OnScreenBrightnessListener mOnScreenBrightnessListener;
    private OnSoftKeyHideListener mOnSoftKeyHideListener;
    private OnScreenCostingSingleTagListener mOnScreenCostingSingleTagListener;
    private OnScreenStartCostingListener mOnScreenStartCostingListener;
    private OnScreenExitCostingListener mOnScreenExitCostingListener;
    private OnLuckDrawClickListener mOnLuckDrawClickListener;
    private OnChangeScreenModeListener mOnChangeScreenModeListener;

    /**
     * Pushes the engine position to the controls and reschedules itself one second later only
     * while playing. onStateChanged removes it on every state change and posts it again for
     * started, so at most one chain runs.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            mControlView.setPosition(mAliyunVodPlayer.getCurrentPosition());
            if (mPlayerState == IPlayer.started) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public AliyunVodPlayerView(Context context) {
        super(context);
        init();
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Children are drawn in the order added, so the tips overlay covers the controls, which cover
     * the video.
     */
    private void init() {
        setBackgroundColor(Color.BLACK);
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        SurfaceView surfaceView = new SurfaceView(getContext());
        mAliyunVodPlayer.setDisplay(surfaceView.getHolder());
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mControlView = new ControlView(getContext());
        addView(mControlView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTipsView = new TipsView(getContext());
        addView(mTipsView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> onSingleTap());
        mControlView.setOnControlClickListener(this::onControlClick);
        mTipsView.setDefaultActions(this::reTry, this::rePlay);
        initPlayer();
    }

    /**
     * button is one of ControlView's constants; position is read only by the two seek cases.
     */
    private void onControlClick(int button, int position) {
        switch (button) {
            case ControlView.BACK:
                // Back leaves full screen first unless full screen is forced; otherwise the host's
                // finish listener runs, and only without one is a hosting Activity finished.
                if (mCurrentScreenMode == AliyunScreenMode.Full && !mNeedOnlyFullScreen) {
                    changeScreenMode(AliyunScreenMode.Small, false);
                } else if (mOnFinishListener != null) {
                    mOnFinishListener.onFinishClick();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case ControlView.PLAY:
                if (mOnPlayStateBtnClickListener != null) mOnPlayStateBtnClickListener.onPlayBtnClick(mPlayerState);
                switchPlayerState();
                break;
            case ControlView.SCREEN_MODE:
                // From small screen a host listener takes over the enlargement and no mode change
                // happens here; without one, or from full screen, the mode toggles.
                if (mCurrentScreenMode == AliyunScreenMode.Small && mOnChangeScreenModeListener != null) {
                    mOnChangeScreenModeListener.changeLarge();
                } else {
                    changeScreenMode(mCurrentScreenMode == AliyunScreenMode.Small ? AliyunScreenMode.Full : AliyunScreenMode.Small, false);
                }
                break;
            case ControlView.SEEK_START:
                if (mOnSeekStartListener != null) mOnSeekStartListener.onSeekStart(position);
                break;
            case ControlView.SEEK_END:
                // Only the drag end seeks, to the position the controls report.
                mAliyunVodPlayer.seekTo(position);
                break;
            case ControlView.DANMAKU:
                if (mOnSoftKeyHideListener != null) mOnSoftKeyHideListener.onClickPaint();
                break;
            case ControlView.LUCK_DRAW:
                if (mOnLuckDrawClickListener != null) mOnLuckDrawClickListener.onLuckDraw();
                break;
            case ControlView.CAST:
                if (mOnScreenStartCostingListener != null) mOnScreenStartCostingListener.onStart();
                break;
            case ControlView.CAST_SWITCH:
                if (mOnScreenExitCostingListener != null) mOnScreenExitCostingListener.onSwitch();
                break;
            // Casting is stopped and local playback restarted before the host hears the exit.
            case ControlView.CAST_EXIT:
                screenCostStop();
                if (mOnScreenExitCostingListener != null) mOnScreenExitCostingListener.onExit();
                break;
        }
    }

    private void initPlayer() {
        // Auto-play starts playback here only when not casting and the screen is not stopped;
        // otherwise the prepared source waits for onResume or screenCostStop.
        mAliyunVodPlayer.setOnPreparedListener(() -> {
            mControlView.setDuration(mAliyunVodPlayer.getDuration());
            if (mAutoPlay && !mIsScreenCosting && !mScreenStopped) {
                mAliyunVodPlayer.start();
            }
            if (mOutPreparedListener != null) mOutPreparedListener.onPrepared();
        });
        mAliyunVodPlayer.setOnRenderingStartListener(() -> {
            if (mOutFirstFrameStartListener != null) mOutFirstFrameStartListener.onRenderingStart();
        });
        mAliyunVodPlayer.setOnCompletionListener(() -> {
            // Brings the bar to the end position, since the once-a-second updater may have last
            // run up to a second earlier.
            mControlView.setPosition(mAliyunVodPlayer.getCurrentPosition());
            if (mOutCompletionListener != null) mOutCompletionListener.onCompletion();
        });
        mAliyunVodPlayer.setOnErrorListener(errorInfo -> {
            // The tip shows the engine code and message; a server-pop-unknown error also reaches
            // the time-expired listener, and the general error listener hears every error.
            mTipsView.showErrorTipView(errorInfo.getCode().getValue(), "播放失败：" + errorInfo.getMsg());
            if (errorInfo.getCode() == ErrorCode.ERROR_SERVER_POP_UNKNOWN && mOutTimeExpiredErrorListener != null) {
                mOutTimeExpiredErrorListener.onTimeExpiredError();
            }
            if (mOutErrorListener != null) mOutErrorListener.onError(errorInfo);
        });
        mAliyunVodPlayer.setOnInfoListener(infoBean -> {
            if (mOutInfoListener != null) mOutInfoListener.onInfo(infoBean);
        });
        mAliyunVodPlayer.setOnSeekCompleteListener(() -> {
            if (mOutSeekCompleteListener != null) mOutSeekCompleteListener.onSeekComplete();
        });
        mAliyunVodPlayer.setOnSeiDataListener((type, data) -> {
            if (mOutSeiDataListener != null) mOutSeiDataListener.onSeiData(type, data);
        });
        mAliyunVodPlayer.setOnStateChangedListener(this::onStateChanged);
    }

    /**
     * Every engine state change lands here and updates the state field, the play button and the
     * updater.
     */
    private void onStateChanged(int state) {
        if (mNativeLog) {
            Log.d(TAG, "player state " + state);
        }
        mPlayerState = state;
        mControlView.setPlaying(state == IPlayer.started);
        // Removing first keeps a second updater chain from starting when started is reported
        // twice.
        mHandler.removeCallbacks(mProgressUpdater);
        // No updater for live streams or while the duration is 0 or less.
        if (state == IPlayer.started && !mIsLiveStreaming && mAliyunVodPlayer.getDuration() > 0) {
            mHandler.post(mProgressUpdater);
        }
        if (state == IPlayer.stopped && mOutStoppedListener != null) {
            mOutStoppedListener.onStop();
        }
    }

    /**
     * A tap informs the host while casting, asks the host to hide the keyboard, and flips the
     * controls between visible and invisible, which keeps their space in layout.
     */
    private void onSingleTap() {
        if (mIsScreenCosting && mOnScreenCostingSingleTagListener != null) {
            mOnScreenCostingSingleTagListener.onScreenCostingSingleTag();
        }
        if (mOnSoftKeyHideListener != null) mOnSoftKeyHideListener.softKeyHide();
        mControlView.setVisibility(mControlView.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    /**
     * Started pauses; prepared or paused starts; completion replays from zero; stopped or error
     * prepares the source again. Any other state, such as idle, does nothing.
     */
    private void switchPlayerState() {
        if (mPlayerState == IPlayer.started) {
            mAliyunVodPlayer.pause();
        } else if (mPlayerState == IPlayer.prepared || mPlayerState == IPlayer.paused) {
            mAliyunVodPlayer.start();
        } else if (mPlayerState == IPlayer.completion) {
            rePlay();
        } else if (mPlayerState == IPlayer.stopped || mPlayerState == IPlayer.error) {
            reTry();
        }
    }

    /**
     * Plays a URL; isLive marks a live stream, which has no seek bar.
     */
    public void setLocalSource(UrlSource source, boolean isLive) {
        setmIsLiveStreaming(isLive);
        setSource(source);
    }

    public void setVidSts(VidSts vidSts) {
        setSource(vidSts);
    }

    public void setAuthInfo(VidAuth vidAuth) {
        setSource(vidAuth);
    }

    public void setVidMps(VidMps vidMps) {
        setSource(vidMps);
    }

    /**
     * Clearing the resume flag keeps a pause carried over from the previous source from starting
     * the new one in onResume; reTry then prepares at once.
     */
    private void setSource(Object source) {
        mSource = source;
        mResumeOnStart = false;
        reTry();
    }

    /**
     * Prepares the current source again (after an error or a stop); auto-play starts it.
     */
    public void reTry() {
        // Without a source there is nothing to prepare; this also covers the tips' retry before
        // any source is set.
        if (mSource == null) {
            return;
        }
        mTipsView.hideAll();
        // Zeros the bar until onPrepared supplies the new duration.
        mControlView.setDuration(0);
        mControlView.setPosition(0);
        if (mSource instanceof UrlSource) {
            mAliyunVodPlayer.setDataSource((UrlSource) mSource);
        } else if (mSource instanceof VidSts) {
            mAliyunVodPlayer.setDataSource((VidSts) mSource);
        } else if (mSource instanceof VidAuth) {
            mAliyunVodPlayer.setDataSource((VidAuth) mSource);
        } else {
            // Sources only arrive through the four typed setters, so anything reaching this branch
            // is a VidMps.
            mAliyunVodPlayer.setDataSource((VidMps) mSource);
        }
        mAliyunVodPlayer.prepare();
    }

    /**
     * After completion the prepared stream is rewound and started without preparing again; in any
     * other state the source is prepared from scratch.
     */
    private void rePlay() {
        mTipsView.hideAll();
        if (mPlayerState == IPlayer.completion) {
            mAliyunVodPlayer.seekTo(0);
            mAliyunVodPlayer.start();
        } else {
            reTry();
        }
    }

    public void showReplay() {
        mTipsView.showReplayTipView();
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public boolean isPlaying() {
        return mPlayerState == IPlayer.started;
    }

    public void pause() {
        mAliyunVodPlayer.pause();
    }

    /**
     * The screen stops: playback pauses and picks up again in onResume.
     */
    public void onStop() {
        mScreenStopped = true;
        // Resume is flagged only when it was actually playing, so a pause the user made survives
        // the round trip.
        if (mPlayerState == IPlayer.started) {
            mAliyunVodPlayer.pause();
            mResumeOnStart = true;
        }
    }

    /**
     * Example: a source prepared while stopped with auto-play on sits in prepared with no resume
     * flag, and the second condition starts it here. A visible tip or casting leaves everything
     * paused.
     */
    public void onResume() {
        mScreenStopped = false;
        if (mIsScreenCosting || mTipsView.isShowing()) {
            return;
        }
        if (mResumeOnStart || (mAutoPlay && mPlayerState == IPlayer.prepared)) {
            mResumeOnStart = false;
            mAliyunVodPlayer.start();
        }
    }

    /**
     * Unregisters the network watch, drops pending updater and network posts, then stops and
     * releases the engine; the view cannot play afterwards.
     */
    public void onDestroy() {
        if (mNetCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(mNetCallback);
            mNetCallback = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        mAliyunVodPlayer.stop();
        mAliyunVodPlayer.release();
    }

    public void updateStsInfo(StsInfo stsInfo) {
        mAliyunVodPlayer.updateStsInfo(stsInfo);
    }

    public void updateAuthInfo(VidAuth vidAuth) {
        mAliyunVodPlayer.updateAuthInfo(vidAuth);
    }

    public void setOutOnVerifyTimeExpireCallback(AliPlayer.OnVerifyTimeExpireCallback callback) {
        mAliyunVodPlayer.setOnVerifyTimeExpireCallback(callback);
    }

    public MediaInfo getMediaInfo() {
        return mAliyunVodPlayer.getMediaInfo();
    }

    public TrackInfo currentTrack(TrackInfo.Type type) {
        return mAliyunVodPlayer.currentTrack(type);
    }

    public void selectTrack(TrackInfo trackInfo) {
        // A null track is ignored; the engine is given the track's index.
        if (trackInfo != null) {
            mAliyunVodPlayer.selectTrack(trackInfo.getIndex());
        }
    }

    /** -1 lets the engine pick the bitrate. */
    public void selectAutoBitrateTrack() {
        mAliyunVodPlayer.selectTrack(-1);
    }

    public void enableNativeLog() {
        mNativeLog = true;
    }

    public void changeSpeed(SpeedValue speedValue) {
        // Uses the enum's multiplier, so OneHalf sets 1.5.
        mAliyunVodPlayer.setSpeed(speedValue.getValue());
    }

    public float getCurrentSpeed() {
        return mAliyunVodPlayer.getSpeed();
    }

    /** 0.0 - 1.0 */
    public float getCurrentVolume() {
        return mAliyunVodPlayer.getVolume();
    }

    public void setCurrentVolume(float volume) {
        mAliyunVodPlayer.setVolume(volume);
    }

    public IPlayer.ScaleMode getScaleMode() {
        return mAliyunVodPlayer.getScaleMode();
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        mAliyunVodPlayer.setScaleMode(scaleMode);
    }

    public boolean isLoop() {
        return mAliyunVodPlayer.isLoop();
    }

    public void setLoop(boolean loop) {
        mAliyunVodPlayer.setLoop(loop);
    }

    public int getScreenBrightness() {
        return mScreenBrightness;
    }

    public void setScreenBrightness(int screenBrightness) {
        mScreenBrightness = screenBrightness;
    }

    public void setTheme(Theme theme) {
        mControlView.setTheme(theme);
    }

    public void setTitle(String title) {
        mControlView.setTitle(title);
    }

    /** The name of the definition playing, e.g. "流畅" or "高清". */
    public void setHigh(String definition) {
        mControlView.setDefinition(definition);
    }

    /**
     * Also switches the controls' live look; the updater reads the flag at the next state change,
     * so set it before preparing, as setLocalSource does.
     */
    public void setmIsLiveStreaming(boolean isLiveStreaming) {
        mIsLiveStreaming = isLiveStreaming;
        mControlView.setLive(isLiveStreaming);
    }

    public void setLuckDrawIsVisible(boolean visible) {
        mControlView.setLuckDrawVisible(visible);
    }

    public ControlView getControlView() {
        return mControlView;
    }

    /**
     * Only full screen: no small mode to go back to.
     */
    public void needOnlyFullScreenPlay(boolean onlyFullScreen) {
        mNeedOnlyFullScreen = onlyFullScreen;
        // True jumps to full screen at once; false only lifts the restriction and leaves the
        // current mode.
        if (onlyFullScreen) {
            changeScreenMode(AliyunScreenMode.Full, false);
        }
    }

    /**
     * Full turns the screen to landscape (reverse landscape when isReverse), Small back to portrait.
     */
    public void changeScreenMode(AliyunScreenMode targetMode, boolean isReverse) {
        // Forced full screen overrides any target; an unchanged mode returns before any side
        // effect.
        AliyunScreenMode mode = mNeedOnlyFullScreen ? AliyunScreenMode.Full : targetMode;
        if (mode == mCurrentScreenMode) {
            return;
        }
        // Example: Small to Full with isReverse true records fromSmall true, requests reverse
        // landscape and tells the listener (true, Full). Outside an Activity context only the
        // controls and listener are updated.
        boolean fromSmall = mCurrentScreenMode == AliyunScreenMode.Small;
        mCurrentScreenMode = mode;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Small
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : isReverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mControlView.setScreenMode(mode);
        if (mOrientationChangeListener != null) mOrientationChangeListener.orientationChange(fromSmall, mode);
    }

    public void setOnChangeScreenModeListener(OnChangeScreenModeListener listener) {
        mOnChangeScreenModeListener = listener;
    }

    /**
     * Watches the default network: its loss pauses playback with a retry tip.
     */
    public void startNetWatch() {
        if (mNetCallback != null) {
            return;
        }
        mNetCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Connectivity callbacks run off the main thread, so each report is posted to the
                // main handler.
                mHandler.post(() -> onNetChanged(true));
            }

            @Override
            public void onLost(Network network) {
                mHandler.post(() -> onNetChanged(false));
            }
        };
        ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(mNetCallback);
    }

    private void onNetChanged(boolean connected) {
        // Drops reports that match the known state: the first onAvailable after registering is
        // dropped, since mNetLost starts false, so a reconnect is reported only after a loss.
        if (connected == !mNetLost) {
            return;
        }
        mNetLost = !connected;
        // Reconnecting only informs the host; playback is not restarted here.
        if (connected) {
            if (mNetConnectedListener != null) mNetConnectedListener.onReNetConnected(true);
            return;
        }
        if (mNetConnectedListener != null) mNetConnectedListener.onNetUnConnected();
        // With a source set, a loss pauses and shows an error tip, which also makes onResume hold
        // off while the tip shows.
        if (mSource != null) {
            mAliyunVodPlayer.pause();
            mTipsView.showErrorTipView(ErrorCode.ERROR_LOADING_TIMEOUT.getValue(), "网络未连接，请检查网络设置");
        }
    }

    /**
     * The video now plays on the cast device: local playback pauses and the cast bar shows.
     */
    public void screenCostPlay() {
        mIsScreenCosting = true;
        mAliyunVodPlayer.pause();
        mControlView.setCasting(true);
    }

    public void screenCostStop() {
        // Acts only while casting, so a second call does nothing. The cast SDK is stopped before
        // local playback starts again.
        if (!mIsScreenCosting) {
            return;
        }
        LelinkSourceSDK.getInstance().stopPlay();
        mIsScreenCosting = false;
        mControlView.setCasting(false);
        mAliyunVodPlayer.start();
    }

    public boolean getIsCreenCosting() {
        return mIsScreenCosting;
    }

    public void setmDanmaku(String danmaku) {
        mDanmaku = danmaku;
    }

    public void setDanmakuAlpha(int alpha) {
        mDanmakuAlpha = alpha;
    }

    public void setDanmakuRegion(int region) {
        mDanmakuRegion = region;
    }

    public void setDanmakuSpeed(int speed) {
        mDanmakuSpeed = speed;
    }

    public void setDanmakuDefault() {
        mDanmakuAlpha = 0;
        mDanmakuRegion = 0;
        mDanmakuSpeed = DEFAULT_DANMAKU_SPEED;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mOutPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mOutCompletionListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        mOutFirstFrameStartListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        mOutInfoListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        mOutErrorListener = listener;
    }

    public void setOnSeekCompleteListener(IPlayer.OnSeekCompleteListener listener) {
        mOutSeekCompleteListener = listener;
    }

    public void setOutOnSeiDataListener(IPlayer.OnSeiDataListener listener) {
        mOutSeiDataListener = listener;
    }

    public void setOnStoppedListener(OnStoppedListener listener) {
        mOutStoppedListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        mNetConnectedListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        mOrientationChangeListener = listener;
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        mOutTimeExpiredErrorListener = listener;
    }

    /**
     * These three listeners are held by the controls, not by this view.
     */
    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        mControlView.setOnShowMoreClickListener(listener);
    }

    public void setOnShowRefreshClickListener(ControlView.OnShowRefreshClickListener listener) {
        mControlView.setOnShowRefreshClickListener(listener);
    }

    public void setOnTrackInfoClickListener(ControlView.OnTrackInfoClickListener listener) {
        mControlView.setOnTrackInfoClickListener(listener);
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        mOnPlayStateBtnClickListener = listener;
    }

    public void setOnSeekStartListener(OnSeekStartListener listener) {
        mOnSeekStartListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
        mOnScreenBrightnessListener = listener;
    }

    public void setSoftKeyHideListener(OnSoftKeyHideListener listener) {
        mOnSoftKeyHideListener = listener;
    }

    public void setOnScreenCostingSingleTagListener(OnScreenCostingSingleTagListener listener) {
        mOnScreenCostingSingleTagListener = listener;
    }

    public void setOnScreenStartCostingListener(OnScreenStartCostingListener listener) {
        mOnScreenStartCostingListener = listener;
    }

    public void setOnScreenExitCostingListener(OnScreenExitCostingListener listener) {
        mOnScreenExitCostingListener = listener;
    }

    public void setOnLuckDrawClickListener(OnLuckDrawClickListener listener) {
        mOnLuckDrawClickListener = listener;
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
        mTipsView.setOnTipClickListener(listener);
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        mTipsView.setOnTipsViewBackClickListener(listener);
    }
}
