package cn.dormevia.feng.tools

import android.content.Context
import android.content.res.Resources

object DensityUtil {

    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}

/**
 * dp to px with the system display metrics, for code that has no Context at hand.
 */
fun Int.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
