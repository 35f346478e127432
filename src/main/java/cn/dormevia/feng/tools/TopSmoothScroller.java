/*
 * Smooth scroller that brings a RecyclerView target item to the start edge; the horizontal
 * preference returns -1, the value of SNAP_TO_START, so both axes align to the start.
 */
package cn.dormevia.feng.tools;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller  extends LinearSmoothScroller {

    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int  getHorizontalSnapPreference(){
        return -1;
    }

}
