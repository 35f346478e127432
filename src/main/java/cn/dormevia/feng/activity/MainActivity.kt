/*
 * Hosts the app's home and mine tabs in one container and switches between them by showing one
 * fragment and hiding the other. On creation it registers for EventBus events. It then either
 * shows a blocking privacy dialog or, once consent is stored in UserConfig, runs app init and the
 * permission request, whose outcome comes back through shouldListener or noShouldListener.
 * onResume reads a "type" intent extra, which onNewIntent refreshes, and simulates a tab click;
 * the mine tab sends the user to login when no token is stored. Teardown dismisses the dialog,
 * unregisters events, unbinds the casting SDK and posts a stop-animation event.
 */
package cn.dormevia.feng.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.HomeDataV2Bean
import cn.dormevia.feng.presenter.MainAPresenter
import cn.dormevia.feng.service.IPermissionsShouldListener
import cn.dormevia.feng.service.event.FinishEvent
import cn.dormevia.feng.service.event.StopAnimEvent
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MainAView

import com.hpplay.sdk.source.api.LelinkSourceSDK

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<MainAPresenter>(), MainAView, IPermissionsShouldListener {

    /**
     * Kept as a field so onDestroy can dismiss the privacy dialog if it is still showing.
     */
    var dialog: Dialog? = null
    private var isMainVisible: Int? = null
    /**
     * The tab type handled by the last onResume; a repeat of the same type skips the simulated
     * click.
     */
    private var lastType: String? = null

    /**
     * Number dialed when shouldListener receives flag 102; left empty, the call URI is just
     * "tel:".
     */
    var phone = ""

    /**
     * Index 0 holds the home fragment and index 1 the mine fragment; the click handlers and the
     * MineFragment cast depend on this order.
     */
    private var listFragment = ArrayList<Fragment>()

    override fun initPresenter(): MainAPresenter? {
        return MainAPresenter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        init()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the next onResume read the new "type" extra instead of
        // the one the activity was started with.
        setIntent(intent)
    }

    fun setVisable(bean: HomeDataV2Bean?) {
        isMainVisible = bean?.result?.isVisible
    }

    override fun onResume() {
        super.onResume()
        val type = intent?.getStringExtra("type")

        // With no token, home is clicked first; if type is "mine", the later mine click then goes
        // to login instead of opening the tab.
        if (UserConfig.getToken().isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_home).performClick()
        }

        // String?.equals treats two nulls as equal, so a resume without the extra while lastType
        // is still null returns here and leaves the tab set by init untouched.
        if (type.equals(lastType)) {
            //相同类型，不需要切换
            return
        }
        // Any other value, including null, selects home.
        if (type.equals("mine")) {
            findViewById<LinearLayout>(R.id.ll_mine).performClick()
        } else {
            findViewById<LinearLayout>(R.id.ll_home).performClick()
        }
        lastType = type

    }


    fun init() {
        // Must be registered before a FinishEvent can arrive; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        if (!UserConfig.isAgree()) {
            showPrivacyDialog()
        } else {
            initPermission()
        }

        listFragment.clear()
        // After recreation, the fragment manager already holds fragments under these tags; reusing
        // them avoids adding a second copy of each to the frame.
        val restoredHome = supportFragmentManager.findFragmentByTag("home")
        val restoredMine = supportFragmentManager.findFragmentByTag("mine")
        listFragment.add(restoredHome ?: MainFragment())
        listFragment.add(restoredMine ?: MineFragment())

        // Fresh start: both fragments are added once, and mine is hidden so only home shows.
        if (restoredHome == null && restoredMine == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.frame, listFragment[0], "home")
                .add(R.id.frame, listFragment[1], "mine")
                .hide(listFragment[1])
                .commit()
        } else {
            // Restored start: home is forced visible to match the home tab highlighted below.
            supportFragmentManager.beginTransaction()
                .show(listFragment[0])
                .hide(listFragment[1])
                .commit()
        }


//        默认选中首页
        findViewById<ImageView>(R.id.img_home).isSelected = true
        findViewById<TextView>(R.id.tv_home).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_green
            )
        )


        findViewById<LinearLayout>(R.id.ll_home).setOnClickListener {
            findViewById<ImageView>(R.id.img_home).isSelected = true
            findViewById<ImageView>(R.id.img_mine).isSelected = false
            findViewById<TextView>(R.id.tv_mine).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_98
                )
            )
            findViewById<TextView>(R.id.tv_home).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_green
                )
            )
            // show/hide keeps both fragments alive, so their state survives tab switches.
            supportFragmentManager.beginTransaction().show(listFragment[0]).hide(listFragment[1])
                .commit()
        }

        findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener {
            // Without a token, this opens login and leaves the highlighting and visible fragment
            // unchanged.
            if (UserConfig.getToken().isNullOrEmpty()) {
                MyApplication.moveToLoginActivity()
                return@setOnClickListener
            }
            findViewById<ImageView>(R.id.img_home).isSelected = false
            findViewById<ImageView>(R.id.img_mine).isSelected = true
            findViewById<TextView>(R.id.tv_home).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_98
                )
            )
            findViewById<TextView>(R.id.tv_mine).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_green
                )
            )
            supportFragmentManager.beginTransaction().hide(listFragment[0]).show(listFragment[1])
                .commit()
            (listFragment[1] as MineFragment).refresh()
        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

    }

    private fun initPermission() {

        // Init runs before the permission request; the request passes this activity as the
        // listener, so the result returns through shouldListener or noShouldListener.
        MyApplication.app?.init()

        MyApplication.app?.requestPermission(this)

        when (isMainVisible) {
            0 -> {

            }
            else -> {

            }
        }

    }

    private fun showPrivacyDialog() {
        dialog = Dialog(this, R.style.PopDialog)
        // Not cancelable, so the user must press agree or cancel to leave the dialog.
        dialog!!.setCancelable(false)
        dialog!!.setContentView(R.layout.dialog_privacy)
        setBottomLayout(dialog!!.window)

        val warnAgreeTv: TextView = dialog!!.findViewById(R.id.warn_agree_tv)
        val warnCancelTv: TextView = dialog!!.findViewById(R.id.warn_cancel_tv)
        val tvContent: TextView = dialog!!.findViewById(R.id.warn_content_tv)

        val spannableString = SpannableString(tvContent.text.toString())
        // 检查是否包含链接文本，如果包含，就为其设置点击事件
        val privacyStart: Int =
            tvContent.text.toString().indexOf("隐私政策", startIndex = 0, ignoreCase = false) - 1
        // Example: if the phrase starts at index 10, start is 9 and end is 15, so the span covers
        // the character before the four-character phrase, the phrase itself and the character
        // after it.
        val privacyEnd: Int =
            tvContent.text.toString().indexOf("隐私政策", startIndex = 0, ignoreCase = false) + 5
        val serviceStart: Int =
            tvContent.text.toString().indexOf("用户协议", startIndex = 0, ignoreCase = false) - 1
        val serviceEnd: Int =
            tvContent.text.toString().indexOf("用户协议", startIndex = 0, ignoreCase = false) + 5

        // A missing phrase gives indexOf -1 and a start of -2, so it is skipped; a phrase at index
        // 0 or 1 gives a start of -1 or 0 and is skipped as well.
        if (privacyStart > 0) {
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // 点击链接时触发的方法
                    startActivity(
                        Intent(getContext(), AgreementActivity::class.java)
                            .putExtra("code", "1003002")
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 设置链接文本的样式，去掉下划线
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyEnd, 0)

            // Colors the same range as the clickable span; updateDrawState only removes the
            // underline, so this color is what marks the link.
            val highlightColor = Color.parseColor("#2772ff")
            spannableString.setSpan(
                ForegroundColorSpan(highlightColor),
                privacyStart,
                privacyEnd,
                0
            )

        }
        if (serviceStart > 0) {
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // 点击链接时触发的方法
                    startActivity(
                        Intent(getContext(), AgreementActivity::class.java)
                            .putExtra("code", "1003001")
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 设置链接文本的样式，去掉下划线
                    ds.isUnderlineText = false
                }
            }, serviceStart, serviceEnd, 0)

            val highlightColor = Color.parseColor("#2772ff")
            spannableString.setSpan(
                ForegroundColorSpan(highlightColor),
                serviceStart,
                serviceEnd,
                0
            )
        }


        tvContent.text = spannableString

        // Without LinkMovementMethod, the ClickableSpans never receive taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()


        warnAgreeTv.setOnClickListener {
            // Persisted, so on later launches init goes straight to initPermission without the
            // dialog.
            UserConfig.setAgree(true)
            initPermission()
            dialog!!.dismiss()
        }
        warnCancelTv.setOnClickListener {
            // Declining closes the activity without requesting any permissions.
            finish()
            dialog!!.dismiss()
        }
        dialog!!.show()
    }


    private fun setBottomLayout(win: Window?) {
        setBottomLayout(win, 0)
    }

    /**
     * A height of 0 makes the window fill the screen height; any other value is used directly as
     * the window height. Clearing the decor padding lets the window reach the screen edges.
     */
    private fun setBottomLayout(win: Window?, height: Int) {
        if (win != null) {
            win.decorView.setPadding(0, 0, 0, 0)
            val lp = win.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT
            if (height == 0) {
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT
            } else {
                lp.height = height
            }
            win.attributes = lp
        }
    }

    override fun noShouldListener() {
        showToast("权限被拒绝")
    }

    /**
     * Flag 101 binds the service, and 102 places a direct call to phone; other flags do nothing.
     */
    override fun shouldListener(flag: Int) {
        if (flag == 101) {
            bindService()
        } else if (102 == flag) {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:" + phone)
            intent.data = data
            startActivity(intent)
        }
    }

    override fun onDestroy() {

        // Dismissing a dialog that is still showing before the activity is destroyed avoids
        // leaking its window.
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        EventBus.getDefault().unregister(this)

        super.onDestroy()

        LelinkSourceSDK.getInstance().unBindSdk()
        EventBus.getDefault().post(StopAnimEvent())


        unbindService()
        EventBus.getDefault().unregister(getContext())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSource(event: FinishEvent) {
        finishAllActivity()
        finish()
    }

    private var TOUCH_TIME: Long = 0

    /**
     * Example: a press at 5000 ms stores TOUCH_TIME and shows the toast; a second press at 6500 ms
     * is 1500 ms later, under WAIT_TIME, so the app exits. Because TOUCH_TIME starts at 0, the
     * first press always shows the toast.
     */
    override fun onBackPressed() {

        if (onBackPressedIntercept()) {
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                finishAllActivity()
                finish()
            } else {
                TOUCH_TIME = System.currentTimeMillis()
                showToast("再按一次退出")
            }
        }

    }

    /**
     * Declared below its use, but property initializers run at construction, so it is already 2000
     * before any back press.
     */
    private val WAIT_TIME = 2000L

    /**
     * 拦截Back事件
     */
    private fun onBackPressedIntercept(): Boolean {


        // Always true, so every back press goes through the double-press exit check.
        return true
    }


}
