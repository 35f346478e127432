/*
 * ViewPager that reports taps through a listener. It records where a touch goes down, and on lift
 * treats a movement under 5 pixels as a single tap, which it consumes. On touch down with more
 * than one child, it asks the parent not to intercept, so swipes reach the pager.
 */
package cn.dormevia.feng.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlbumViewPager extends ViewPager {

    /**
     * Only meaningful between the DOWN and UP of one gesture, since it is overwritten on every
     * DOWN.
     */
    PointF downPoint = new PointF();

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is unmasked, so pointer events carrying index bits match neither case and go
        // straight to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // With one page or none there is nothing to swipe, so the parent may keep
                // intercepting.
                if (AlbumViewPager.this.getChildCount() > 1) {
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Example: a down at (100,200) and up at (103,203) gives a distance of about 4.24,
                // which counts as a tap; an up at (103,204) gives 5.0, which does not.
                if(PointF.length(event.getX() - downPoint.x, event.getY() - downPoint.y) < 5.0f){
                    onSingleTouch(this);
                    // Returning before super means the ViewPager never handles this UP.
                    return  true;
                }
                break;

        }
        return super.onTouchEvent(event);
    }

    public void onSingleTouch(View v){
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }

    /**
     * May be null; onSingleTouch checks before calling it.
     */
    OnSingleTouchListener onSingleTouchListener;

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;

    }

    public interface OnSingleTouchListener{
        void onSingleTouch(View view);
    }
}
