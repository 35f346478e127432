/*
 * Lets a user reset the password for a phone number passed in by the launching intent, acting as
 * ForgetPresenter's ForgetView. Tapping the code button asks the presenter for an SMS code, and
 * the presenter's getCode callback starts a 60-second countdown that blocks further requests until
 * it ends. Tapping submit checks the new password and code locally, then calls presenter.forget,
 * whose forget callback closes the screen. The countdown timer is shared state: it is null
 * whenever a new code may be requested, and onDestroy cancels it.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.presenter.ForgetPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.ForgetView
import kotlinx.android.synthetic.main.activity_reset_psw.*

class ResetPswActivity : BaseActivity<ForgetPresenter>(), ForgetView {
    private var enableToGetSMS = false
    private var mobile: String = ""

    private var countDownTimer: CountDownTimer? = null

    private var count = 60

    // Presenter callback after a successful reset; it shows a confirmation toast and closes the
    // screen.
    override fun forget() {
        ToastUtil.showShortToast(this, "重置密码成功")
        finish()
    }

    // Presenter callback after a code request. It replaces mobile with the number in the response,
    // throwing if the response or number is null, and then starts the countdown. A fresh timer is
    // built only after onFinish has cleared the old one.
    override fun getCode(bean: CodeBean?) {
        mobile = bean?.result?.mobile!!
        if (countDownTimer == null) {
            setCountDownTimer()
        }
        countDownTimer?.start()
    }

    override fun initPresenter(): ForgetPresenter {
        return ForgetPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_psw)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        // Needs a non-null "mobile" extra of at least 7 characters, or the substring calls throw;
        // for example 12345678901 shows as 123****8901.
        mobile = intent.getStringExtra("mobile")!!
        val mobileTop = mobile.substring(0, 3)
        val mobileBottom = mobile.substring(7)
        et_account.text = mobileTop + "****" + mobileBottom
        initTextStyle(tv_title)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        tv_read_agreement.setOnClickListener(this)
        tv_read_policy.setOnClickListener(this)
    }

    private fun setCountDownTimer() {
        // Each tick decrements count before showing it, so the label runs from 59s downward.
        // onFinish restores the button, nulls the timer so the click handler will request again,
        // and resets count to 60 for the next run.
        countDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                count--
                tv_get_code.text = "已发送" + count + "s"
                tv_get_code.setTextColor(Color.parseColor("#999999"))
                tv_get_code.setBackgroundResource(R.drawable.bg_round_white_4)
                if (enableToGetSMS) {
                    enableToGetSMS = false
                }
            }

            override fun onFinish() {
                tv_get_code.text = "获取验证码"
                tv_get_code.setTextColor(Color.parseColor("#ffffff"))
                tv_get_code.setBackgroundResource(R.drawable.bg_round_cyna_4)
                countDownTimer = null
                enableToGetSMS = true
                count = 60
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_get_code -> {
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                    return
                } else if (countDownTimer == null) {
                    presenter.getCode(mobile)
                }
            }
            R.id.tv_read_agreement -> startActivity(
                Intent(
                    this,
                    AgreementActivity::class.java
                ).putExtra("code", "1003001")
            )
            R.id.tv_read_policy -> startActivity(
                Intent(
                    this,
                    AgreementActivity::class.java
                ).putExtra("code", "1003002")
            )
            R.id.tv_register -> {
                hideSoftKeyBoard(this)

                if (et_psw.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入新密码")
                    return
                }

                // At least three of: upper case, digit, lower case, special character
                var checkCount = 0

                var checkUpperCase = et_psw.text.toString().trim().findLast { it in 'A'..'Z' }

                if (checkUpperCase != null) {
                    checkCount++
                }
                var checkNumber = et_psw.text.toString().trim().findLast { it in '0'..'9' }

                if (checkNumber != null) {
                    checkCount++
                }
                var checkLowCase = et_psw.text.toString().trim().findLast { it in 'a'..'z' }

                if (checkLowCase != null) {
                    checkCount++
                }

                // Special characters are the ASCII ranges ! to /, : to @, [ to ] and { to ~.
                var checkOther =
                    et_psw.text.toString().trim()
                        .findLast { it in '!'..'/' || it in ':'..'@' || it in '['..']' || it in '{'..'~' }

                if (checkOther != null) {
                    checkCount++
                }

                if (checkCount < 3) {
                    showToast("密码必须包含大写字母、小写字母、数字、特殊符号的三种或三种以上")
                    return
                }

                // The length check runs on the untrimmed text and only after the class check, so a
                // short password with too few classes gets the class message first.
                if (et_psw.text.length < 8) {
                    ToastUtil.showShortToast(this, "请设置8-20位新密码")
                    return
                }

                if (et_code.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入验证码")
                    return
                }
                // Sends mobile as set from the intent, or as replaced by the last code response.
                presenter.forget(mobile, et_psw.text.toString(), et_code.text.toString())
            }
        }
    }

    /**
     * 隐藏软件盘
     */
    private fun hideSoftKeyBoard(activity: Activity) {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        val localView = activity.currentFocus
        if (localView != null) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(localView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks from updating views after the activity is destroyed.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        finishActivity(this)
    }
}
