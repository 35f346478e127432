/*
 * Shows a long-duration Snackbar message attached to the activity's decor view, restyled into a
 * transparent, padding-free bar pinned to the top centre. Styling runs before show(), so the bar
 * appears with its final layout.
 */
package cn.dormevia.feng.view

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.JvmStatic

object SnackBarUtil{
    @JvmStatic
    fun show(activity: Activity, msg: String){
        // Any exception while building or showing the bar is caught and ignored, so a failure
        // shows nothing and does not reach the caller.
        try {
            val window = activity.window
            val snackbar = Snackbar.make(window.decorView, msg, Snackbar.LENGTH_LONG)
            // Elevation is only set on Lollipop and later, because earlier API levels do not
            // support View.elevation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                snackbar.view.elevation = 10f
            }
            // The transparent background and zero padding leave only the message content visible.
            snackbar.view.setBackgroundColor(Color.TRANSPARENT)
            snackbar.view.setPadding(0, 0, 0, 0)
            // These fresh FrameLayout params replace the bar's layout: full width, content height,
            // and a gravity combining TOP and CENTER so it sits at the top.
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.TOP or Gravity.CENTER
            snackbar.view.layoutParams = params

            snackbar.show()
        } catch (e: Exception) {

        }


    }
}
