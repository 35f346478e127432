/*
 * Adds a fixed-size gap after list items and fills it with a solid colour. getItemOffsets reserves
 * the gap and onDraw paints it, and both ask hasGap, so the items that get space and the items
 * that get paint always match. The orientation picks the side: the bottom for VERTICAL, the right
 * for any other value.
 */
package cn.dormevia.feng.adapter.holder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of space pixels after each item (below it for VERTICAL, to its right for HORIZONTAL),
 * painted in color. The last item gets one only with setDrawBottom(true).
 */
class LayoutSpacesItemDecoration(context: Context, private val orientation: Int, private val space: Int, color: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }
    private var drawBottom = false

    fun setDrawBottom(drawBottom: Boolean) {
        this.drawBottom = drawBottom
    }

    /**
     * Views with no adapter position, such as ones being removed, get no gap. With 5 items,
     * positions 0 to 3 always get one, and position 4 gets one only when drawBottom is set.
     */
    private fun hasGap(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        return drawBottom || position < state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasGap(view, parent, state)) return
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, space)
        } else {
            outRect.set(0, 0, space, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasGap(child, parent, state)) continue
            // The gap lies outside the child's margin, so painting starts past bottomMargin (or
            // rightMargin). It spans the parent's width (or height) inside its padding.
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                val top = child.bottom + params.bottomMargin
                c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + space).toFloat(), paint)
            } else {
                val left = child.right + params.rightMargin
                c.drawRect(left.toFloat(), parent.paddingTop.toFloat(),
                    (left + space).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
