/*
 * A LinearSnapHelper snaps each scroll to one row. When scrolling stops, the listener takes the
 * snapped view's position as the new selection, rebinds the rows so the colors follow, and
 * notifies the listener. onMeasure pads top and bottom by half the spare height so that row 0 and
 * the last row can reach the middle band, and draw paints the band's two lines over the children.
 * mSelected is shared by the scroll listener, setSelect, setData and the adapter, which colors the
 * selected row darker.
 */
package cn.dormevia.feng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of texts: the row in the middle, between two lines, is the selected one.
 * setSelect moves the wheel without telling the listener; a scroll by the user that settles on
 * another row calls OnSelectListener.onSelect.
 */
public class WheelRecyclerView1 extends RecyclerView {

    private static final int ITEM_HEIGHT_DP = 40;

    /**
     * Own list; setData copies callers' items into it.
     */
    private final List<String> mDatas = new ArrayList<>();
    private final int mItemHeight;
    private final Paint mLinePaint = new Paint();
    private final LinearLayoutManager mLayoutManager;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();
    private final WheelAdapter mAdapter = new WheelAdapter();
    private int mSelected;
    private OnSelectListener mOnSelectListener;

    public WheelRecyclerView1(Context context) {
        this(context, null);
    }

    public WheelRecyclerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp rounded to pixels; at density 3 this is 120.
        mItemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLayoutManager);
        setAdapter(mAdapter);
        // Rows still draw inside the top and bottom padding, so neighbours show above and below
        // the band.
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mSnapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a scroll that has come to rest picks a row.
                if (newState != SCROLL_STATE_IDLE) return;
                View center = mSnapHelper.findSnapView(mLayoutManager);
                if (center == null) return;
                int position = mLayoutManager.getPosition(center);
                // The same position produces no callback. setSelect stores its position before
                // scrolling, so settling on that row stays silent. The range check skips any
                // position outside the data.
                if (position != mSelected && position >= 0 && position < mDatas.size()) {
                    mSelected = position;
                    // Every row is rebound so the old selection turns grey and the new one dark.
                    mAdapter.notifyDataSetChanged();
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(position, mDatas.get(position));
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Padding of half the free height lets the first and last rows reach the middle.
        int padding = Math.max(0, (getMeasuredHeight() - mItemHeight) / 2);
        // Padding is set only when it differs, because setPadding asks for another layout and
        // would otherwise repeat.
        if (padding != getPaddingTop() || padding != getPaddingBottom()) {
            setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        // The band's edges are the top padding and one row height below it, around the middle row.
        float top = getPaddingTop();
        float bottom = top + mItemHeight;
        c.drawLine(0, top, getWidth(), top, mLinePaint);
        c.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
    }

    public void setData(List<String> datas) {
        mDatas.clear();
        // Null is treated as an empty list; the wheel returns to row 0.
        if (datas != null) mDatas.addAll(datas);
        mSelected = 0;
        stopScroll();
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changing it bypasses the adapter notification.
     */
    public List<String> getmDatas() {
        return mDatas;
    }

    public int getSelected() {
        return mSelected;
    }

    /**
     * Callers must pass a position from 0 to size - 1; it is stored unchecked, and the listener is
     * not called.
     */
    public void setSelect(int position) {
        mSelected = position;
        stopScroll();
        // Offset 0 puts the row at the top of the content area, which is the middle band.
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int pos, String data);
    }

    private class WheelAdapter extends Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Each row's height is mItemHeight, so the padding math and the band lines match the
            // rows.
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setMaxLines(1);
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(mDatas.get(position));
            textView.setTextColor(Color.parseColor(position == mSelected ? "#333333" : "#999999"));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }
}
