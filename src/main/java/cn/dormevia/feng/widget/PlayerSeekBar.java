/*
 * setLoading stores a flag and redraws. While the flag is set, each onDraw draws a 270-degree arc
 * around the thumb's center, advances its start angle, and schedules the next frame with
 * postInvalidateOnAnimation. The spin therefore drives itself until setLoading(false) makes onDraw
 * return early.
 */
package cn.dormevia.feng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The playback SeekBar; while loading, a spinning arc circles the thumb.
 */
public class PlayerSeekBar extends AppCompatSeekBar {

    private final Paint mLoadingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private boolean mLoading;
    private float mDegrees;

    public PlayerSeekBar(Context context) {
        super(context);
        init();
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLoadingPaint.setStyle(Paint.Style.STROKE);
        // 2 dp stroke, converted with the display density.
        mLoadingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mLoadingPaint.setColor(Color.parseColor("#14BEB8"));
    }

    public void setLoading(boolean loading) {
        // Redraws only on a real change.
        if (mLoading != loading) {
            mLoading = loading;
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLoading) return;
        Drawable thumb = getThumb();
        // Without a thumb, or before its bounds are set, there is nothing to circle.
        if (thumb == null || thumb.getBounds().isEmpty()) return;
        Rect bounds = thumb.getBounds();
        // The thumb is drawn shifted by the left padding minus the thumb offset.
        float cx = getPaddingLeft() - getThumbOffset() + bounds.exactCenterX();
        float cy = getPaddingTop() + bounds.exactCenterY();
        // Radius is half the thumb's larger side plus one stroke width, so the arc sits outside
        // the thumb; a 40 by 40 thumb with a 6 px stroke gives 26.
        float radius = Math.max(bounds.width(), bounds.height()) / 2f + mLoadingPaint.getStrokeWidth();
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mArcRect, mDegrees, 270, false, mLoadingPaint);
        // Advances 12 degrees per frame and wraps at 360; at 60 frames per second that is two
        // turns a second.
        mDegrees = (mDegrees + 12) % 360;
        postInvalidateOnAnimation();
    }
}
