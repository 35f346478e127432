/*
 * Animatable drawable base. One Paint, white, filled and antialiased by default, is handed to the
 * subclass's draw(Canvas, Paint) on every frame, and setColor, setAlpha and setColorFilter all
 * change that same paint. The animator list is built on the first start() and reused afterwards:
 * start runs each animator, stop ends each one, and isRunning is true while any one runs. getWidth
 * and getHeight read the current bounds, and postInvalidate maps to invalidateSelf.
 */
package cn.dormevia.feng.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Base of the loading animations shown by AVLoadingIndicatorView: a subclass draws one frame
 * with draw(Canvas, Paint) and supplies the animators that move it.
 */
public abstract class Indicator extends Drawable implements Animatable {

    private final Paint mPaint = new Paint();
    /**
     * Null until the first start(); stop and isRunning treat null as "never started".
     */
    private ArrayList<ValueAnimator> mAnimators;

    public Indicator() {
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, mPaint);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    @Override
    public void start() {
        if (mAnimators == null) {
            // Built only once; later starts replay the same animators.
            mAnimators = onCreateAnimators();
        }
        // Running animators are not restarted midway.
        if (isRunning()) return;
        for (ValueAnimator animator : mAnimators) {
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (mAnimators == null) return;
        for (ValueAnimator animator : mAnimators) {
            // end() moves each animator to its final value instead of freezing it partway.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        if (mAnimators == null) return false;
        for (ValueAnimator animator : mAnimators) {
            if (animator.isRunning()) return true;
        }
        return false;
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
