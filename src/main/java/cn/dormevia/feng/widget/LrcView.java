/*
 * All scrolling is the single offset mScrollY. onDraw places row i at the view's vertical center
 * plus i row heights minus that offset, so the row whose index times the row height equals
 * mScrollY sits in the middle. Three things write the offset: seekTo (a jump or a 300 ms
 * animation), the drag branch of onTouchEvent, and the settle animation after a drag. Each calls
 * cancelScroll first, so at most one animator moves it. mDragging is shared by touch handling and
 * seekTo, so playback updates wait until the finger lifts.
 */
package cn.dormevia.feng.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.daoting.lib_audio.lrc.LrcRow;

import java.util.List;

/**
 * Lyrics: the row being sung is highlighted in the middle and the others scroll past it as the
 * playback position moves (seekTo). Dragging the lyrics and letting go seeks the player to the
 * row left in the middle (OnSeekToListener).
 */
public class LrcView extends View {

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The current row uses a text size 10% larger than the other rows.
     */
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row pitch is 2.4 times the 15 sp text size; for example, 45 px text gives 108 px rows.
     */
    private final float mRowHeight;
    /**
     * A finger must move further than this from the down point before the gesture becomes a drag,
     * so short taps stay clicks.
     */
    private final int mTouchSlop;
    /**
     * Null or empty means no lyrics. seekTo stops at the first row later than the position, so
     * rows must be in ascending time order.
     */
    private List<LrcRow> mLrcRows;
    private int mCurRow;
    // How far the rows are scrolled up: mCurRow * mRowHeight when settled.
    private float mScrollY;
    private ValueAnimator mScrollAnimator;
    private boolean mDragging;
    private float mDownY;
    private float mLastY;
    private OnSeekToListener mOnSeekToListener;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setColor(Color.parseColor("#99FFFFFF"));
        mCurrentPaint.setTextSize(textSize * 1.1f);
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setColor(Color.parseColor("#14BEB8"));
        mRowHeight = textSize * 2.4f;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnSeekToListener {
        void onSeekTo(int progress);
    }

    public void setOnSeekToListener(OnSeekToListener listener) {
        mOnSeekToListener = listener;
    }

    public void setLrcRows(List<LrcRow> lrcRows) {
        mLrcRows = lrcRows;
        // The old animation is stopped so it cannot keep moving the offset over the new rows.
        cancelScroll();
        mCurRow = 0;
        mScrollY = 0;
        invalidate();
    }

    public void reset() {
        setLrcRows(null);
    }

    /**
     * Moves to the row playing at progress (ms): a jump when the user moved the seek bar, else a
     * smooth scroll. Ignored while the user drags the lyrics.
     */
    public void seekTo(int progress, boolean fromSeekBar, boolean fromSeekBarByUser) {
        if (mLrcRows == null || mLrcRows.isEmpty() || mDragging) return;
        // Takes the last row whose time is at or before progress. For example, times 0, 5000 and
        // 9000 with progress 7000 give row 1. A position before the first row's time keeps row 0.
        int row = 0;
        for (int i = 0; i < mLrcRows.size(); i++) {
            if (mLrcRows.get(i).getTime() <= progress) {
                row = i;
            } else {
                break;
            }
        }
        // An unchanged row returns early, so repeated progress ticks do not restart the animation.
        if (row == mCurRow) return;
        mCurRow = row;
        // Only fromSeekBarByUser chooses the jump; every other update scrolls smoothly.
        if (fromSeekBarByUser) {
            cancelScroll();
            mScrollY = row * mRowHeight;
            invalidate();
        } else {
            smoothScrollTo(row * mRowHeight);
        }
    }

    private void smoothScrollTo(float target) {
        cancelScroll();
        // Starts from the current offset, so a scroll cut short continues from where it stopped
        // rather than snapping back.
        mScrollAnimator = ValueAnimator.ofFloat(mScrollY, target);
        mScrollAnimator.setDuration(300);
        mScrollAnimator.addUpdateListener(animation -> {
            mScrollY = (float) animation.getAnimatedValue();
            invalidate();
        });
        mScrollAnimator.start();
    }

    private void cancelScroll() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (mLrcRows == null || mLrcRows.isEmpty()) {
            canvas.drawText("暂无歌词", centerX, centerY, mNormalPaint);
            return;
        }
        for (int i = 0; i < mLrcRows.size(); i++) {
            // For example, centerY 500, row height 100 and mScrollY 300 put row 3 at y 500 and row
            // 0 at 200.
            float y = centerY + i * mRowHeight - mScrollY;
            // Rows more than one row height outside the view are skipped.
            if (y < -mRowHeight || y > getHeight() + mRowHeight) continue;
            String content = mLrcRows.get(i).getContent();
            canvas.drawText(content == null ? "" : content, centerX, y, i == mCurRow ? mCurrentPaint : mNormalPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLrcRows == null || mLrcRows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down is consumed so the following moves and the release reach this view.
                mDownY = event.getY();
                mLastY = mDownY;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    cancelScroll();
                    // Once dragging, the parent is told not to intercept, so an outer scrolling
                    // container cannot take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    float max = (mLrcRows.size() - 1) * mRowHeight;
                    // Moving the finger down lowers the offset and brings earlier rows into the
                    // middle. The offset is clamped between 0 and (rows - 1) times the row height,
                    // for example 0 to 900 for 10 rows of 100.
                    mScrollY = Math.max(0, Math.min(max, mScrollY - (event.getY() - mLastY)));
                    // The highlight follows the nearest row while dragging; an offset of 250 with
                    // 100 px rows rounds to row 3.
                    mCurRow = Math.round(mScrollY / mRowHeight);
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // On release the view snaps to the nearest row. Only ACTION_UP, not a cancel,
                    // reports that row's time in ms to the listener.
                    mCurRow = Math.round(mScrollY / mRowHeight);
                    smoothScrollTo(mCurRow * mRowHeight);
                    if (event.getAction() == MotionEvent.ACTION_UP && mOnSeekToListener != null) {
                        mOnSeekToListener.onSeekTo((int) mLrcRows.get(mCurRow).getTime());
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch that never passed the slop counts as a click.
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so its update listener no longer invalidates a detached view.
        cancelScroll();
        super.onDetachedFromWindow();
    }
}
