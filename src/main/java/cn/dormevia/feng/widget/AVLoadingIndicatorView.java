/*
 * A view that draws a BallClipRotateIndicator drawable inside its padding, in a fixed colour. The
 * drawable animates only while the view is attached and visible. It redraws through this view,
 * which is set as its callback. smoothToShow and smoothToHide fade the view in or out before
 * changing its visibility. That visibility change then starts or stops the indicator through
 * onVisibilityChanged.
 */
package cn.dormevia.feng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

/**
 * Shows a looping Indicator (BallClipRotateIndicator) while it is visible and attached.
 */
public class AVLoadingIndicatorView extends View {

    /**
     * Used as a Drawable, so invalidateDrawable and verifyDrawable below are what let it redraw
     * this view.
     */
    private final Indicator mIndicator = new BallClipRotateIndicator();

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mIndicator.setColor(Color.parseColor("#14BEB8"));
        // With this view as its callback, the indicator's invalidations reach invalidateDrawable
        // here and trigger a redraw.
        mIndicator.setCallback(this);
    }

    public void smoothToShow() {
        // The fade-in starts first, then the view becomes VISIBLE, which in turn starts the
        // indicator.
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        // Setting GONE stops the indicator through onVisibilityChanged while the fade-out
        // animation plays.
        setVisibility(GONE);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepts the indicator as one of this view's drawables, so its invalidation calls are not
        // ignored.
        return who == mIndicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Any change in the indicator redraws the whole view.
        if (drawable == mIndicator) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds leave out the padding. onDraw shifts the canvas by the left and top padding,
        // so the drawing sits inside it.
        mIndicator.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saves the canvas state, so the translate does not leak into later drawing.
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mIndicator.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only if already visible. Otherwise, onVisibilityChanged starts it when the view
        // is shown.
        if (getVisibility() == VISIBLE) {
            mIndicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation before detaching, so nothing keeps running for a view that is off
        // screen.
        mIndicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Runs only when the changed view, this view and the attachment all allow it. Hiding this
        // view or any ancestor stops the indicator.
        if (visibility == VISIBLE && getVisibility() == VISIBLE && isAttachedToWindow()) {
            mIndicator.start();
        } else {
            mIndicator.stop();
        }
    }
}
