/*
 * A ring-shaped progress view with a fixed 2dp stroke and colours. setMax and setProgress store a
 * value and redraw. onDraw fits the largest square inside the padding, draws a full grey ring,
 * then draws the progress arc over it from the top.
 */
package cn.dormevia.feng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion to progress / max.
 */
public class CircularProgressView extends View {

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Defaults to 100. A value of 0 or below means no progress arc is drawn at all.
     */
    private int mMax = 100;
    private int mProgress;

    public CircularProgressView(Context context) {
        super(context);
        init();
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 2dp in pixels, for example 6 px at density 3, used for both rings.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(stroke);
        mBackPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // Round caps make the ends of the progress arc round.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#14BEB8"));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke, so the stroke's outer edge stays inside the square
        // and is not clipped.
        float half = mBackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square horizontally inside the padded area. The top line does the same
        // vertically.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mRect, mBackPaint);
        // Nothing is drawn over the grey ring when progress is 0 or less, or when max is 0 or
        // less, which also avoids division by zero.
        if (mMax > 0 && mProgress > 0) {
            // Starts at -90°, which is the top, and sweeps clockwise. For example, progress 25 of
            // 100 gives 90°. Progress above max is capped to the full 360°.
            canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mProgressPaint);
        }
    }
}
