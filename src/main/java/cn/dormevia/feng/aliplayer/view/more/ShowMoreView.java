/*
 * Inflates the more sheet's layout, presets its radio groups and volume bar from an
 * AliyunShowMoreValue, and then relays each user action to the matching listener field. Buttons
 * and radio groups each forward to one listener; the brightness and volume bars share one generic
 * watcher that looks up its listener by index in a two-slot array. Every listener is read at the
 * moment of the event, so listeners may be set after construction and a null one simply drops the
 * event.
 */
package cn.dormevia.feng.aliplayer.view.more;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.aliyun.player.IPlayer;

import cn.dormevia.feng.R;

/**
 * The "more" sheet: barrage settings, cast, speed, scale mode, loop, brightness and volume.
 */
public class ShowMoreView extends FrameLayout {

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    /**
     * Hears the checked radio button id, not a speed; the caller maps the id back to a SpeedValue.
     */
    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }

    public interface OnScaleModeCheckedChangedListener {
        void onScaleModeChanged(RadioGroup group, int checkedId);
    }

    public interface OnLoopCheckedChangedListener {
        void onLoopChanged(RadioGroup group, int checkedId);
    }

    /**
     * The three SeekBar tracking callbacks under shorter names, passed through unchanged.
     */
    public interface OnLightSeekChangeListener {
        void onStart(SeekBar seekBar);

        void onProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onStop(SeekBar seekBar);
    }

    /**
     * Adds nothing, so the volume listener fits the same array slot type as the brightness one.
     */
    public interface OnVoiceSeekChangeListener extends OnLightSeekChangeListener {
    }

    private final SeekBar mLightSeek;
    private final SeekBar mVoiceSeek;
    private OnScreenCastButtonClickListener mOnScreenCastButtonClickListener;
    private OnBarrageButtonClickListener mOnBarrageButtonClickListener;
    private OnSpeedCheckedChangedListener mOnSpeedCheckedChangedListener;
    private OnScaleModeCheckedChangedListener mOnScaleModeCheckedChangedListener;
    private OnLoopCheckedChangedListener mOnLoopCheckedChangedListener;
    // brightness, volume
    private final OnLightSeekChangeListener[] mSeekListeners = new OnLightSeekChangeListener[2];

    public ShowMoreView(Context context, AliyunShowMoreValue moreValue) {
        super(context);
        inflate(context, R.layout.alivc_show_more, this);
        RadioGroup speed = findViewById(R.id.rg_speed);
        RadioGroup scale = findViewById(R.id.rg_scale);
        RadioGroup loop = findViewById(R.id.rg_loop);
        mLightSeek = findViewById(R.id.seek_light);
        mVoiceSeek = findViewById(R.id.seek_voice);

        // Exact float comparison against the enum rates: 1.5f checks the one-half button, while
        // any value not listed, such as 1.0f or 0.75f, falls through to normal.
        float value = moreValue.getSpeed();
        speed.check(value == SpeedValue.OneQuartern.getValue() ? R.id.rb_speed_onequartern
                : value == SpeedValue.OneHalf.getValue() ? R.id.rb_speed_onehalf
                : value == SpeedValue.Twice.getValue() ? R.id.rb_speed_twice : R.id.rb_speed_normal);
        // Only fill and stretch are matched; every other mode, null included, checks aspect fit.
        IPlayer.ScaleMode scaleMode = moreValue.getScaleMode();
        scale.check(scaleMode == IPlayer.ScaleMode.SCALE_ASPECT_FILL ? R.id.rb_scale_aspect_fill
                : scaleMode == IPlayer.ScaleMode.SCALE_TO_FILL ? R.id.rb_scale_to_fill : R.id.rb_scale_aspect_fit);
        loop.check(moreValue.isLoop() ? R.id.rb_loop_open : R.id.rb_loop_close);
        // These presets are applied before any listener is attached below, so they send no
        // callbacks to the host.
        mVoiceSeek.setProgress(moreValue.getVolume());

        findViewById(R.id.tv_barrage).setOnClickListener(v -> {
            if (mOnBarrageButtonClickListener != null) mOnBarrageButtonClickListener.onBarrageClick();
        });
        findViewById(R.id.tv_screen_cast).setOnClickListener(v -> {
            if (mOnScreenCastButtonClickListener != null) mOnScreenCastButtonClickListener.onScreenCastClick();
        });
        speed.setOnCheckedChangeListener((group, checkedId) -> {
            if (mOnSpeedCheckedChangedListener != null) mOnSpeedCheckedChangedListener.onSpeedChanged(group, checkedId);
        });
        scale.setOnCheckedChangeListener((group, checkedId) -> {
            if (mOnScaleModeCheckedChangedListener != null) mOnScaleModeCheckedChangedListener.onScaleModeChanged(group, checkedId);
        });
        loop.setOnCheckedChangeListener((group, checkedId) -> {
            if (mOnLoopCheckedChangedListener != null) mOnLoopCheckedChangedListener.onLoopChanged(group, checkedId);
        });
        watch(mLightSeek, 0);
        watch(mVoiceSeek, 1);
    }

    /**
     * which is 0 for brightness and 1 for volume and picks the slot read at each event; with an
     * empty slot the bar still moves but nobody hears it.
     */
    private void watch(SeekBar bar, final int which) {
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mSeekListeners[which] != null) mSeekListeners[which].onProgress(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mSeekListeners[which] != null) mSeekListeners[which].onStart(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekListeners[which] != null) mSeekListeners[which].onStop(seekBar);
            }
        });
    }

    /** 0-100 */
    public void setBrightness(int brightness) {
        // Also reaches the brightness listener's onProgress with fromUser false, since
        // SeekBar.setProgress reports changes made in code.
        mLightSeek.setProgress(brightness);
    }

    /** 0.0-1.0 */
    public void setVoiceVolume(float volume) {
        // Scales to whole percent and truncates: 0.357f becomes 35.
        mVoiceSeek.setProgress((int) (volume * 100));
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
        mOnScreenCastButtonClickListener = listener;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
        mOnBarrageButtonClickListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
        mOnSpeedCheckedChangedListener = listener;
    }

    public void setOnScaleModeCheckedChangedListener(OnScaleModeCheckedChangedListener listener) {
        mOnScaleModeCheckedChangedListener = listener;
    }

    public void setOnLoopCheckedChangedListener(OnLoopCheckedChangedListener listener) {
        mOnLoopCheckedChangedListener = listener;
    }

    /**
     * Fills slot 0, which the watcher reads for the brightness bar.
     */
    public void setOnLightSeekChangeListener(OnLightSeekChangeListener listener) {
        mSeekListeners[0] = listener;
    }

    /**
     * Fills slot 1, which the watcher reads for the volume bar.
     */
    public void setOnVoiceSeekChangeListener(OnVoiceSeekChangeListener listener) {
        mSeekListeners[1] = listener;
    }
}
