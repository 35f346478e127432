/*
 * Builds a vertical column in code: for each of the three settings a caption followed by a 0-100
 * seek bar, then a tappable caption at the bottom. Progress values and listeners pass straight
 * through to the bars, and the bottom caption calls the single default listener when one is set.
 */
package cn.dormevia.feng.aliplayer.view.more;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The barrage settings sheet: transparency, screen region and speed (0-100 each) and a default button.
 */
public class DanmakuSettingView extends LinearLayout {

    /**
     * Heard when the bottom caption is tapped; the view moves no bar itself, so the listener must
     * push new progress back through the setters.
     */
    public interface OnDefaultClickListener {
        void onDefaultClick();
    }

    private final SeekBar mAlphaSeek;
    private final SeekBar mRegionSeek;
    private final SeekBar mSpeedSeek;
    private OnDefaultClickListener mOnDefaultClickListener;

    public DanmakuSettingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp turned into pixels for this screen's density, used on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        mAlphaSeek = seekBar("不透明度");
        mRegionSeek = seekBar("显示区域");
        mSpeedSeek = seekBar("弹幕速度");
        // Added after the three bars, so it sits at the bottom.
        TextView reset = label("恢复默认");
        reset.setOnClickListener(v -> {
            if (mOnDefaultClickListener != null) mOnDefaultClickListener.onDefaultClick();
        });
    }

    private TextView label(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        addView(label);
        return label;
    }

    /**
     * Adds the caption and then the bar, so each caption sits directly above its own bar.
     */
    private SeekBar seekBar(String title) {
        label(title);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(100);
        addView(seekBar);
        return seekBar;
    }

    /**
     * SeekBar.setProgress reports to the bar's listener with fromUser false, so listeners set
     * earlier hear these calls too.
     */
    public void setAlphaProgress(int progress) {
        mAlphaSeek.setProgress(progress);
    }

    public void setRegionProgress(int progress) {
        mRegionSeek.setProgress(progress);
    }

    public void setSpeedProgress(int progress) {
        mSpeedSeek.setProgress(progress);
    }

    public void setOnAlphaSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mAlphaSeek.setOnSeekBarChangeListener(listener);
    }

    public void setOnRegionSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mRegionSeek.setOnSeekBarChangeListener(listener);
    }

    public void setOnSpeedSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSpeedSeek.setOnSeekBarChangeListener(listener);
    }

    public void setOnDefaultListener(OnDefaultClickListener listener) {
        mOnDefaultClickListener = listener;
    }
}
