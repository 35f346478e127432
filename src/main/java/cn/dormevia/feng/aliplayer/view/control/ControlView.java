package cn.dormevia.feng.aliplayer.view.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.List;

import cn.dormevia.feng.alibase.util.AliyunScreenMode;
import cn.dormevia.feng.aliplayer.theme.Theme;
import cn.dormevia.feng.aliplayer.util.TimeFormater;

/**
 * The controls over the video: back, title, refresh and share on top; play/pause, position, seek bar,
 * duration, definition, barrage, gift, cast and full screen below; the lottery button and the cast
 * bar in the middle. Barrage, gift and lottery only show in full screen; a live stream has no seek bar.
 */
public class ControlView extends FrameLayout {

    public interface OnShowMoreClickListener {
        void showMore();
    }

    public interface OnShowRefreshClickListener {
        void showRefresh();
    }

    public interface OnTrackInfoClickListener {
        void onSubtitleClick(List<TrackInfo> subtitleTrackInfoList);

        void onAudioClick(List<TrackInfo> audioTrackInfoList);

        void onBitrateClick(List<TrackInfo> bitrateTrackInfoList);

        void onDefinitionClick(List<TrackInfo> definitionTrackInfoList);

        /** 0: standard definition, 1: high. */
        void onChangeClick(int type);
    }

    /**
     * What the buttons ask of the player view.
     */
    public interface OnControlClickListener {
        void onBackClick();

        void onPlayStateClick();

        void onScreenModeClick();

        void onSeekStart(int position);

        void onSeekEnd(int position);

        void onDanmakuClick();

        void onLuckDrawClick();

        void onCastClick();

        void onCastSwitchClick();

        void onCastExitClick();
    }

    private final TextView mTitle;
    private final TextView mPlayState;
    private final TextView mPosition;
    private final SeekBar mSeekBar;
    private final TextView mDuration;
    private final TextView mDefinition;
    private final TextView mDanmaku;
    private final TextView mFullGift;
    private final TextView mScreenMode;
    private final TextView mLuckDraw;
    private final LinearLayout mCastBar;

    private OnShowMoreClickListener mOnShowMoreClickListener;
    private OnShowRefreshClickListener mOnShowRefreshClickListener;
    private OnTrackInfoClickListener mOnTrackInfoClickListener;
    private OnControlClickListener mOnControlClickListener;

    private AliyunScreenMode mScreenModeValue = AliyunScreenMode.Small;
    private boolean mLive;
    private boolean mLuckDrawVisible;
    private boolean mSeeking;

    public ControlView(Context context) {
        super(context);
        LinearLayout top = bar(Gravity.TOP);
        TextView back = button(top, "返回");
        mTitle = button(top, "");
        mTitle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTitle.setSingleLine(true);
        TextView refresh = button(top, "刷新");
        TextView more = button(top, "分享");

        LinearLayout bottom = bar(Gravity.BOTTOM);
        mPlayState = button(bottom, "播放");
        mPosition = button(bottom, TimeFormater.formatMs(0));
        mSeekBar = new SeekBar(context);
        bottom.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDuration = button(bottom, TimeFormater.formatMs(0));
        mDefinition = button(bottom, "流畅");
        mDanmaku = button(bottom, "弹幕");
        mFullGift = button(bottom, "礼物");
        TextView cast = button(bottom, "投屏");
        mScreenMode = button(bottom, "全屏");

        mLuckDraw = button(null, "抽奖");
        addView(mLuckDraw, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mCastBar = new LinearLayout(context);
        mCastBar.setGravity(Gravity.CENTER);
        button(mCastBar, "投屏中");
        TextView castSwitch = button(mCastBar, "切换设备");
        TextView castExit = button(mCastBar, "退出投屏");
        addView(mCastBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCastBar.setVisibility(GONE);

        back.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onBackClick();
        });
        refresh.setOnClickListener(v -> {
            if (mOnShowRefreshClickListener != null) mOnShowRefreshClickListener.showRefresh();
        });
        more.setOnClickListener(v -> {
            if (mOnShowMoreClickListener != null) mOnShowMoreClickListener.showMore();
        });
        mPlayState.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onPlayStateClick();
        });
        mDefinition.setOnClickListener(v -> {
            if (mOnTrackInfoClickListener != null) {
                mOnTrackInfoClickListener.onChangeClick("高清".contentEquals(mDefinition.getText()) ? 0 : 1);
            }
        });
        mDanmaku.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onDanmakuClick();
        });
        cast.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onCastClick();
        });
        mScreenMode.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onScreenModeClick();
        });
        mLuckDraw.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onLuckDrawClick();
        });
        castSwitch.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onCastSwitchClick();
        });
        castExit.setOnClickListener(v -> {
            if (mOnControlClickListener != null) mOnControlClickListener.onCastExitClick();
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mPosition.setText(TimeFormater.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mSeeking = true;
                if (mOnControlClickListener != null) mOnControlClickListener.onSeekStart(seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mSeeking = false;
                if (mOnControlClickListener != null) mOnControlClickListener.onSeekEnd(seekBar.getProgress());
            }
        });
        updateVisibility();
    }

    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#66000000"));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    private TextView button(ViewGroup parent, String text) {
        TextView view = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setText(text);
        if (parent != null) {
            parent.addView(view);
        }
        return view;
    }

    private void updateVisibility() {
        boolean full = mScreenModeValue == AliyunScreenMode.Full;
        int seek = mLive ? GONE : VISIBLE;
        mPosition.setVisibility(seek);
        mSeekBar.setVisibility(mLive ? INVISIBLE : VISIBLE);
        mDuration.setVisibility(seek);
        mDanmaku.setVisibility(full ? VISIBLE : GONE);
        mFullGift.setVisibility(full ? VISIBLE : GONE);
        mLuckDraw.setVisibility(full && mLuckDrawVisible ? VISIBLE : GONE);
        mScreenMode.setText(full ? "退出全屏" : "全屏");
    }

    public View getFullGift() {
        return mFullGift;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDefinition(String definition) {
        mDefinition.setText(definition);
    }

    public void setPlaying(boolean playing) {
        mPlayState.setText(playing ? "暂停" : "播放");
    }

    public void setLive(boolean live) {
        mLive = live;
        updateVisibility();
    }

    public void setDuration(long duration) {
        mSeekBar.setMax((int) duration);
        mDuration.setText(TimeFormater.formatMs(duration));
    }

    public void setPosition(long position) {
        if (!mSeeking) {
            mSeekBar.setProgress((int) position);
            mPosition.setText(TimeFormater.formatMs(position));
        }
    }

    public void setScreenMode(AliyunScreenMode mode) {
        mScreenModeValue = mode;
        updateVisibility();
    }

    public void setLuckDrawVisible(boolean visible) {
        mLuckDrawVisible = visible;
        updateVisibility();
    }

    public void setCasting(boolean casting) {
        mCastBar.setVisibility(casting ? VISIBLE : GONE);
    }

    public void setTheme(Theme theme) {
        ColorStateList color = ColorStateList.valueOf(theme.getColor());
        mSeekBar.setProgressTintList(color);
        mSeekBar.setThumbTintList(color);
        mPlayState.setTextColor(theme.getColor());
    }

    public void setOnShowMoreClickListener(OnShowMoreClickListener listener) {
        mOnShowMoreClickListener = listener;
    }

    public void setOnShowRefreshClickListener(OnShowRefreshClickListener listener) {
        mOnShowRefreshClickListener = listener;
    }

    public void setOnTrackInfoClickListener(OnTrackInfoClickListener listener) {
        mOnTrackInfoClickListener = listener;
    }

    public void setOnControlClickListener(OnControlClickListener listener) {
        mOnControlClickListener = listener;
    }
}
