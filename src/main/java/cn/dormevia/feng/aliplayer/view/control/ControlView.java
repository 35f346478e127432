/*
 * Builds the player's control overlay in code and turns taps into calls on four optional
 * listeners. Most buttons reach OnControlClickListener with a public code and the seek bar's
 * progress. Refresh, share and definition use private codes and go to their own listeners instead.
 * State set from outside (screen mode, live, the lottery flag) is stored and applied all at once
 * by updateVisibility, so each setter leaves every dependent view consistent. While the user drags
 * the seek bar, incoming positions are ignored, so the thumb and label follow the finger.
 */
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
     * What the buttons ask of the player view: one of the button codes below, with the seek bar's position.
     */
    public interface OnControlClickListener {
        /**
         * position is the seek bar's progress, in the same units as the duration given to
         * setDuration, and it is sent with every code.
         */
        void onControlClick(int button, int position);
    }

    public static final int BACK = 0;
    public static final int PLAY = 1;
    public static final int SCREEN_MODE = 2;
    public static final int SEEK_START = 3;
    public static final int SEEK_END = 4;
    public static final int DANMAKU = 5;
    public static final int LUCK_DRAW = 6;
    public static final int CAST = 7;
    public static final int CAST_SWITCH = 8;
    public static final int CAST_EXIT = 9;
    /**
     * These three codes are handled inside click and never reach onControlClick.
     */
    private static final int REFRESH = 10;
    private static final int MORE = 11;
    private static final int DEFINITION = 12;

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
    /**
     * Takes effect only in full screen; see updateVisibility.
     */
    private boolean mLuckDrawVisible;
    /**
     * True between the start and the end of a user drag; while true, setPosition does nothing.
     */
    private boolean mSeeking;

    public ControlView(Context context) {
        super(context);
        LinearLayout top = bar(Gravity.TOP);
        button(top, "返回", BACK);
        // Code -1 makes a plain label with no click handler. Weight 1 lets it take whatever space
        // the other top buttons leave.
        mTitle = button(top, "", -1);
        mTitle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mTitle.setSingleLine(true);
        button(top, "刷新", REFRESH);
        button(top, "分享", MORE);

        LinearLayout bottom = bar(Gravity.BOTTOM);
        mPlayState = button(bottom, "播放", PLAY);
        // formatMs(0) shows "00:00" until the first setPosition.
        mPosition = button(bottom, TimeFormater.formatMs(0), -1);
        mSeekBar = new SeekBar(context);
        bottom.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDuration = button(bottom, TimeFormater.formatMs(0), -1);
        mDefinition = button(bottom, "流畅", DEFINITION);
        mDanmaku = button(bottom, "弹幕", DANMAKU);
        mFullGift = button(bottom, "礼物", -1);
        button(bottom, "投屏", CAST);
        mScreenMode = button(bottom, "全屏", SCREEN_MODE);

        // It has no parent bar: it is added straight to the frame, centred vertically at the end
        // edge.
        mLuckDraw = button(null, "抽奖", LUCK_DRAW);
        addView(mLuckDraw, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mCastBar = new LinearLayout(context);
        button(mCastBar, "投屏中", -1);
        button(mCastBar, "切换设备", CAST_SWITCH);
        button(mCastBar, "退出投屏", CAST_EXIT);
        addView(mCastBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until setCasting(true).
        mCastBar.setVisibility(GONE);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here; setPosition sets the label itself when it
                // moves the bar.
                if (fromUser) {
                    mPosition.setText(TimeFormater.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set before SEEK_START goes out, so any setPosition call from then on is ignored.
                mSeeking = true;
                click(SEEK_START);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before SEEK_END, which carries the position where the thumb was
                // released.
                mSeeking = false;
                click(SEEK_END);
            }
        });
        // Applies the starting state: small screen and not live, so barrage, gift and lottery are
        // hidden.
        updateVisibility();
    }

    /**
     * Routes one button code. Refresh, share and definition each go to their own listener and are
     * dropped when that listener is unset. Any other code goes to onControlClick with the current
     * progress.
     */
    private void click(int button) {
        if (button == REFRESH) {
            if (mOnShowRefreshClickListener != null) mOnShowRefreshClickListener.showRefresh();
        } else if (button == MORE) {
            if (mOnShowMoreClickListener != null) mOnShowMoreClickListener.showMore();
        } else if (button == DEFINITION) {
            if (mOnTrackInfoClickListener != null) {
                // Asks for the other definition. A label reading 高清 sends 0 (standard); anything
                // else, such as the starting 流畅, sends 1. The label changes only through
                // setDefinition.
                mOnTrackInfoClickListener.onChangeClick("高清".contentEquals(mDefinition.getText()) ? 0 : 1);
            }
        } else if (mOnControlClickListener != null) {
            mOnControlClickListener.onControlClick(button, mSeekBar.getProgress());
        }
    }

    /**
     * A translucent full-width strip, pinned to the top or bottom of the frame by gravity.
     */
    private LinearLayout bar(int gravity) {
        LinearLayout bar = new LinearLayout(getContext());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#66000000"));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }

    /** A white text button; code -1 is a plain label (or, for the gift, clicked by the screen). */
    private TextView button(ViewGroup parent, String text, int code) {
        TextView view = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setText(text);
        // Only codes of 0 and above get a click handler.
        if (code >= 0) {
            view.setOnClickListener(v -> click(code));
        }
        if (parent != null) {
            parent.addView(view);
        }
        return view;
    }

    private void updateVisibility() {
        boolean full = mScreenModeValue == AliyunScreenMode.Full;
        // Live streams drop the time labels entirely but keep the seek bar INVISIBLE, so its
        // weighted space still holds the buttons to its right in place.
        int seek = mLive ? GONE : VISIBLE;
        mPosition.setVisibility(seek);
        mSeekBar.setVisibility(mLive ? INVISIBLE : VISIBLE);
        mDuration.setVisibility(seek);
        mDanmaku.setVisibility(full ? VISIBLE : GONE);
        mFullGift.setVisibility(full ? VISIBLE : GONE);
        // Needs both full screen and setLuckDrawVisible(true). Leaving full screen hides the
        // button without clearing the flag.
        mLuckDraw.setVisibility(full && mLuckDrawVisible ? VISIBLE : GONE);
        mScreenMode.setText(full ? "退出全屏" : "全屏");
    }

    /**
     * The gift label has no handler here; the caller attaches its own click to this view.
     */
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
        // The seek bar's range is the duration itself, so its progress is in the same units as
        // setPosition.
        mSeekBar.setMax((int) duration);
        mDuration.setText(TimeFormater.formatMs(duration));
    }

    public void setPosition(long position) {
        // Skipped entirely during a drag, so neither the thumb nor the label jumps back under the
        // finger.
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
        // Only shows or hides the cast bar; the other controls stay as they are.
        mCastBar.setVisibility(casting ? VISIBLE : GONE);
    }

    public void setTheme(Theme theme) {
        // One colour tints the seek bar's progress and thumb and the play label's text.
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
