/*
 * Base activity that sets up the status bar before creation, hides the soft keyboard when a touch
 * reaches the activity, and drops rapid repeat clicks. Subclasses use the two abstract methods to
 * choose either a white status bar with light or dark icons, or a fullscreen window. They put
 * click handling in onNotManyClick instead of onClick.
 */
package cn.dormevia.feng.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.tools.NotManyTouch

/**
 * 初始化一些常用的东西
 *
 */
abstract class BaseSimpleActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * 状态栏加载成功之后是否将状态栏字体设置为暗色
     * @return Boolean
     */
    protected abstract fun onStatusBarDark(): Boolean

    /**
     * 状态栏是否加载成功 才有设置颜色
     * @return Boolean
     */
    protected abstract fun onStatusBarLoad(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is set up before super.onCreate, and so before any subclass sets its content
        // view.
        if (onStatusBarLoad()) {
            onStatusBarStyle(onStatusBarDark())
        } else {
            onHintStatusBar()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * 隐藏状态栏
     */
    private fun onHintStatusBar() {
        val attrs: WindowManager.LayoutParams = this.window.attributes
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        this.window.attributes = attrs
    }

    /**
     * 设置状态栏 字体是否为暗色
     * @param darkFont Boolean
     */
    private fun onStatusBarStyle(darkFont: Boolean) {
        this.window.statusBarColor = Color.WHITE
        val decorView: View = this.window.decorView
        var systemUiVisibility: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkFont) {
            // This replaces LAYOUT_STABLE instead of adding to it. With darkFont the result is
            // LIGHT_STATUS_BAR or LAYOUT_FULLSCREEN, and without it LAYOUT_STABLE or
            // LAYOUT_FULLSCREEN.
            systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        decorView.systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * 点击空白处隐藏键盘
     * @param event MotionEvent
     * @return Boolean
     */
    @SuppressLint("ServiceCast")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When a view has focus, the touch only hides the keyboard and returns the result of
        // hideSoftInputFromWindow. The default touch handling is skipped.
        return if (currentFocus != null) {
            //点击空白处 隐藏键盘
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        } else {
            super.onTouchEvent(event)
        }
    }

    private var input: InputMethodManager? = null

    override fun onClick(v: View?) {
        // NotManyTouch.isDoubleClick decides whether this click counts as a repeat. Only clicks it
        // rejects as repeats are dropped; the rest go to onNotManyClick.
        if (!NotManyTouch.isDoubleClick()) {
            onNotManyClick(v)
        }
    }

    /**
     * 带有防止多次连点功能的点击
     * @param v View?
     */
    open fun onNotManyClick(v: View?) {

    }

    /**
     * 默认的自定义样式Toast
     * @param any Any?
     */
    protected fun showDefaultToast(any: Any? = null) {
        // Passes the value, null by default, to the application-wide toast.
        MyApplication.showDefaultToast(any)
    }

}
