/*
 * Resets a forgotten password in two steps: requesting an SMS code for the entered phone number,
 * then submitting number, new password and code through ForgetPresenter. The presenter answers
 * with getCode, which stores the number the code went to and starts a 60-second countdown on the
 * get-code button. A non-null countDownTimer means a countdown is running and blocks further
 * requests. Submission is sent only after the local checks pass and the entered number still
 * equals the stored one; the forget callback then confirms and closes the screen.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.presenter.ForgetPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.ForgetView

class ForgetActivity : BaseActivity<ForgetPresenter>(), ForgetView {

    private var countDownTimer: CountDownTimer? = null
    private var enableToGetSMS = false
    private var mobile: String = ""
    private var code: String = ""
    /**
     * Seconds shown on the button; it is decremented before display on each tick and reset to 60
     * when the countdown finishes, so the first tick shows 59s.
     */
    private var count:Int = 60

    override fun forget() {
        ToastUtil.showShortToast(this, "重置密码成功")
        finish()
    }

    override fun getCode(bean: CodeBean?) {
        // Records the number the server confirmed; the submit handler later rejects the form if
        // the account field no longer matches it. The !! throws if the bean, its result or the
        // mobile is null.
        mobile = bean?.result?.mobile!!
        // A timer exists only while a countdown runs, since onFinish clears it, so a new countdown
        // gets a fresh timer.
        if (countDownTimer == null)
            setCountDownTimer()
        countDownTimer?.start()

    }

    override fun initPresenter(): ForgetPresenter {
        return ForgetPresenter(this)
    }

    override fun onStatusBarLoad(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        // The translucent status and navigation flags are applied only on KitKat and later, where
        // these flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        initTextStyle(findViewById(R.id.tv_label))
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this)
    }

    private fun setCountDownTimer() {
        // 60000 ms in total with a 1000 ms interval; each tick greys the button, and onFinish
        // restores its label and colours and clears the timer so the guard in the click handler
        // lets the next request through.
        countDownTimer = object : CountDownTimer(60000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                count--
                findViewById<TextView>(R.id.tv_get_code).text = "已发送${count}s"
                findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.tv_get_code).setBackgroundResource(R.drawable.bg_round_white_4)
                if (enableToGetSMS) {
                    enableToGetSMS = false
                }
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_get_code).setBackgroundResource(R.drawable.bg_round_cyna_4)
                countDownTimer = null
                enableToGetSMS = true
                count = 60
            }
        }
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_get_code -> {
                // While a countdown is running, taps on this button do nothing.
                if (countDownTimer != null) {
                    return
                }
                if (findViewById<EditText>(R.id.et_account).text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                } else {
                    presenter.getCode(findViewById<EditText>(R.id.et_account).text.toString())

                }
            }
            R.id.tv_agreement -> {
                // Both links open AgreementActivity, differing only in the code extra.
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("code", "1003001"))
            }
            R.id.tv_privacy -> {
                startActivity(Intent(this, AgreementActivity::class.java).putExtra("code", "1003002"))
            }
            R.id.tv_register -> {
                hideSoftKeyBoard(this)
                // Checks run in this order and stop at the first failure: empty number, empty
                // password, character classes, length under 8, empty code, then number mismatch.
                if (findViewById<EditText>(R.id.et_account).text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                    return
                }
                if (findViewById<EditText>(R.id.et_psw).text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入新密码")
                    return
                }

                val password = findViewById<EditText>(R.id.et_psw).text.toString().trim()
                // Counts how many of four classes appear: uppercase, digit, lowercase, and ASCII
                // symbols in the ranges shown. For example "abc12345" scores 2 and is rejected,
                // while "Abc12345" scores 3 and passes.
                var match = 0
                if (password.findLast { it in 'A'..'Z' } != null) {
                    match++
                }
                if (password.findLast { it in '0'..'9' } != null) {
                    match++
                }
                if (password.findLast { it in 'a'..'z' } != null) {
                    match++
                }
                if (password.findLast { it in '!'..'/' || it in ':'..'@' || it in '['..']' || it in '{'..'~' } != null) {
                    match++
                }
                if (match >= 3) {
                } else {
                    showToast("密码必须包含大写字母、小写字母、数字、特殊符号的三种或三种以上")
                    return
                }
                // The length counts the field text as typed, including any surrounding spaces.
                if (findViewById<EditText>(R.id.et_psw).text.length < 8) {
                    ToastUtil.showShortToast(this, "请设置8-20位新密码")
                    return
                }
                if (findViewById<EditText>(R.id.et_code).text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入验证码")
                    return
                }

                // If no code was requested, mobile is still empty and any entered number differs,
                // so the inline error shows instead of a submission.
                if (findViewById<EditText>(R.id.et_account).text.toString() != mobile) {
                    findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
                    return
                }

                presenter.forget(findViewById<EditText>(R.id.et_account).text.toString(),
                        findViewById<EditText>(R.id.et_psw).text.toString(),
                        findViewById<EditText>(R.id.et_code).text.toString())
            }
            else -> {
            }
        }
    }

    //隐藏键盘
    private fun hideSoftKeyBoard(act: Activity) {
        // Only a focused view supplies a window token to hide the keyboard from; with nothing
        // focused, nothing happens.
        val view = act.currentFocus
        if (view != null) {
            val inputManager = act
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onDestroy() {
        // Cancelling before teardown stops further tick or finish callbacks from updating this
        // activity's views.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        finishActivity(this)
    }
}
