/*
 * Runs the registration screen: it asks the presenter for an SMS code, shows a 60-second countdown
 * on the code button, checks the form and then sends the data to the presenter to register. The
 * presenter answers through getCode and register. getCode stores the mobile number that came back
 * and starts the timer. countDownTimer is the shared gate: while it is non-null, new code requests
 * are ignored. The invite code is read once, asynchronously, from install parameters. onDestroy
 * cancels any running countdown.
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
import android.widget.ImageView
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.presenter.RegisterPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.RegisterView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xinstall.XInstall
import com.xinstall.listener.XInstallAdapter
import com.xinstall.model.XAppData

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity<RegisterPresenter>(), RegisterView {
    // Non-null only while a countdown exists; onFinish and onDestroy set it back to null.
    private var countDownTimer: CountDownTimer? = null
    // Stays empty if the install callback never fires or its data has no inviteCode, and
    // registration then sends an empty string.
    private var inviteCode = ""
    // Seconds shown on the button; it is counted down on each tick rather than taken from
    // millisUntilFinished.
    private var count = 60
    // The number from the last code response; registration only proceeds when the typed account
    // equals it.
    private var mobile = ""
    private var enableToGetSMS = false

    // Presenter callback after a successful registration.
    override fun register() {
        ToastUtil.showShortToast(this, "注册成功")
        finish()
    }

    override fun getCode(bean: CodeBean?) {
        // The `!!` throws NullPointerException when bean, result or mobile is null.
        mobile = bean?.result?.mobile!!
        // The timer is built once per countdown and cleared again in onFinish.
        if (countDownTimer == null) {
            setCountDownTimer()
        }
        countDownTimer?.start()
    }

    override fun initPresenter(): RegisterPresenter {
        return RegisterPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Paired with finishActivity in onDestroy.
        addActivity(this)
        // Starts the asynchronous invite-code lookup; its only effect is on inviteCode.
        initInviteCode()
        initView()
        initListener()
    }

    /**
     * 获取邀请码
     */
    private fun initInviteCode() {
        XInstall.getInstallParam(object : XInstallAdapter() {
            override fun onInstall(appData: XAppData) {
                val channelCode = appData.channelCode //获取渠道代码
                val data = appData.extraData //由开发者在后台自定义的具体数据内容(json格式)
                // The "uo" entry is expected to be a JSON object of string pairs, held as a
                // string.
                val uoData: String? = data["uo"] as String?
                println("uo---->${uoData}\nco----->${data["co"] as String?}")
                val timeSpan = appData.timeSpan //时间差

                val gson = Gson()
                // Gson returns null for a null string, so no code is set then. For example,
                // {"inviteCode":"AB12"} gives "AB12", and a missing key gives "".
                val map: Map<String, String>? = gson.fromJson(uoData,object:TypeToken<Map<String,String>>(){}.type)
                if (map != null) {
                    inviteCode = map["inviteCode"] ?: ""
                }
            }
        })
    }

    private fun initView() {
        initTextStyle(findViewById(R.id.tv_title))
        val systemVersion = Build.VERSION.SDK_INT
        // The translucent status and navigation flags only exist from API 19.
        if (systemVersion >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    private fun initListener() {
        // The activity is the listener for every control; the clicks are handled by view id in
        // onNotManyClick.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_register).setOnClickListener(this)

    }

    private fun setCountDownTimer() {
        // Runs for 60 s with a tick every second, and the button stays grey until onFinish.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // onTick fires once right at start, so the first label reads 已发送59s.
                count -= 1
                findViewById<TextView>(R.id.tv_get_code).text = "已发送${count}s"
                findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#999999"))
                findViewById<TextView>(R.id.tv_get_code).setBackgroundResource(R.drawable.bg_round_white_4)
                if (enableToGetSMS) {
                    enableToGetSMS = false
                }
            }

            //计时完毕时触发
            override fun onFinish() {

                findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                findViewById<TextView>(R.id.tv_get_code).setTextColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tv_get_code).setBackgroundResource(R.drawable.bg_round_cyna_4)
                // Clearing the field lets the next tv_get_code click ask for a code again, and
                // getCode then builds a fresh timer.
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
                // An empty number only shows a toast; with a countdown running the click does
                // nothing.
                if (et_account.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                } else if (countDownTimer == null) {
                    presenter.getCode(et_account.text.toString())
                }
            }
            // The two agreement links differ only in the "code" extra.
            R.id.tv_agreement1 -> startActivity(
                Intent(
                    this,
                    AgreementActivity::class.java
                ).putExtra("code", "1003001")
            )
            R.id.tv_agreement2 -> startActivity(
                Intent(
                    this,
                    AgreementActivity::class.java
                ).putExtra("code", "1003002")
            )
            R.id.tv_register -> {
                // Runs before validation, so the keyboard is hidden whichever branch follows.
                hideSoftKeyBoard(this)
                if (et_account.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                } else if (et_psw.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入密码")
                } else if (
                    // at least three of: upper case, digit, lower case, special character
                    (if (et_psw.text.toString().trim().any { it in 'A'..'Z' }) 1 else 0)
                            + (if (et_psw.text.toString().trim().any { it in '0'..'9' }) 1 else 0)
                            + (if (et_psw.text.toString().trim().any { it in 'a'..'z' }) 1 else 0)
                            + (if (et_psw.text.toString().trim().firstOrNull { it in '!'..'/' || it in ':'..'@' || it in '['..']' || it in '{'..'~' } != null) 1 else 0)
                            < 3
                ) {
                    // Reached when the trimmed password has fewer than three of upper case, digit,
                    // lower case and ASCII punctuation. For example, "abc12345" scores 2 and is
                    // rejected, while "Abc12345" scores 3.
                    showToast("密码必须包含大写字母、小写字母、数字、特殊符号的三种或三种以上")
                } else if (et_psw.text.length < 8) {
                    // Length is measured untrimmed, so "Abc1234" (7) fails here.
                    ToastUtil.showShortToast(this, "请设置8-20位密码")
                } else if (et_code.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入验证码")
                } else if (!cb_agreement.isChecked) {
                    showToast("请阅读并勾选协议")
                } else if (et_account.text.toString() != mobile) {
                    // A number that differs from the one the code was sent to shows tv_error
                    // instead of a toast.
                    tv_error.visibility = View.VISIBLE
                } else {


                    // Sends the password untrimmed, along with the invite code, which may be
                    // empty.
                    presenter.register(
                        et_account.text.toString(),
                        et_psw.text.toString(),
                        inviteCode,
                        et_code.text.toString()
                    )
                }

            }
        }
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftKeyBoard(activity: Activity) {

        // Without a focused view there is no window token, so the keyboard is left alone.
        val view: View? = activity.currentFocus
        if (view != null) {
            val manager: InputMethodManager = activity
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager
                .hideSoftInputFromWindow(
                    view.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
        }
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from updating views after the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
        finishActivity(this)
    }

    override fun onStatusBarLoad(): Boolean {
        return false
    }
}
