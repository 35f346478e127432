/*
 * Logs the user in by mobile and password, by mobile and SMS code, or by WeChat. The presenter
 * reports success through onLoginResult or getMobileLogin. Both broadcast UpdateHeadEvent so other
 * screens reload the user, then close the screen. A WeChat login arrives separately as
 * LoginWxEvent. The code button is guarded by a 60-second countdown, and the timer field doubles
 * as the "code already sent" flag.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.CodeBean
import cn.dormevia.feng.bean.LoginBean
import cn.dormevia.feng.presenter.LoginPresenter
import cn.dormevia.feng.service.event.LoginWxEvent
import cn.dormevia.feng.service.event.UpdateHeadEvent
import cn.dormevia.feng.tools.Constants
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.LoginView

import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseActivity<LoginPresenter>(), LoginView {
    private var countDownTimer: CountDownTimer? = null
    /**
     * Seconds left, shown on the code button. onTick lowers it and onFinish resets it to 60 for
     * the next request.
     */
    private var count = 60
    /**
     * false: mobile and password; true: mobile and SMS code.
     */
    private var codeLogin = false

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        EventBus.getDefault().register(this)
        addActivity(this)
        initTextStyle(tv_title)
        iv_back.setOnClickListener(this)
        tv_switch.setOnClickListener(this)
        tv_get_code.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        tv_forget.setOnClickListener(this)
        tv_agreement1.setOnClickListener(this)
        tv_agreement2.setOnClickListener(this)
        tv_wx.setOnClickListener(this)
    }

    // The presenter has already stored token, id, avatar, identity and actor in UserConfig.
    override fun onLoginResult(response: LoginBean) {
        onLogin()
    }

    override fun getMobileLogin(response: LoginBean) {
        onLogin()
    }

    private fun onLogin() {
        EventBus.getDefault().post(UpdateHeadEvent())
        finish()
    }

    override fun onPswError() {
        tv_error.visibility = View.VISIBLE
    }

    override fun getCode(response: CodeBean?) {
        // A second code result while the countdown is running does not restart it.
        if (countDownTimer == null) {
            setCountDownTimer()
            countDownTimer?.start()
        }
    }

    private fun setCountDownTimer() {
        // Runs 60 s with a tick each second. CountDownTimer ticks as soon as it starts, so the
        // first label reads "已发送59s", then 58, and so on.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                count -= 1
                tv_get_code.text = "已发送${count}s"
                tv_get_code.setTextColor(Color.parseColor("#999999"))
                tv_get_code.setBackgroundResource(R.drawable.bg_round_white_4)
            }

            // Clearing the timer field makes the code button usable again.
            override fun onFinish() {
                tv_get_code.text = "获取验证码"
                tv_get_code.setTextColor(Color.parseColor("#ffffff"))
                tv_get_code.setBackgroundResource(R.drawable.bg_round_cyna_4)
                countDownTimer = null
                count = 60
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_switch -> {
                // Switching mode swaps the password field for the code row and hides any earlier
                // password error.
                codeLogin = !codeLogin
                et_psw.visibility = if (codeLogin) View.GONE else View.VISIBLE
                ll_code.visibility = if (codeLogin) View.VISIBLE else View.GONE
                tv_switch.text = if (codeLogin) "密码登录" else "验证码登录"
                tv_error.visibility = View.GONE
            }
            R.id.tv_get_code -> {
                // While a countdown is running the button does nothing, so no second code is
                // requested.
                if (countDownTimer != null) {
                    return
                } else if (et_account.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                } else {
                    presenter.getCode(et_account.text.toString())
                }
            }
            R.id.tv_login -> {
                // Fields are checked in order: the mobile number first, then the code or the
                // password for the current mode. The first empty one shows a toast and nothing is
                // sent. Constants.registrationId goes with either kind of login.
                tv_error.visibility = View.GONE
                if (et_account.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                } else if (codeLogin) {
                    if (et_code.text.isEmpty()) {
                        ToastUtil.showShortToast(this, "请输入验证码")
                    } else {
                        presenter.loginWithCOde(et_account.text.toString(), et_code.text.toString(), Constants.registrationId)
                    }
                } else if (et_psw.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入密码")
                } else {
                    presenter.login(et_account.text.toString(), et_psw.text.toString(), Constants.registrationId)
                }
            }
            R.id.tv_register -> startActivity(Intent(this, RegisterActivity::class.java))
            R.id.tv_forget -> startActivity(Intent(this, ForgetActivity::class.java))
            // Both agreement links open the same screen and differ only in the "code" extra.
            R.id.tv_agreement1 -> startActivity(Intent(this, AgreementActivity::class.java).putExtra("code", "1003001"))
            R.id.tv_agreement2 -> startActivity(Intent(this, AgreementActivity::class.java).putExtra("code", "1003002"))
            R.id.tv_wx -> loginWx()
        }
    }

    /**
     * WXEntryActivity logs in for the state "theatre_feng_login" and posts LoginWxEvent.
     */
    private fun loginWx() {
        // The check also fails when the application or its WeChat API object is null, not only
        // when WeChat is missing.
        if (MyApplication.app?.api?.isWXAppInstalled != true) {
            ToastUtil.showShortToast(this, "请先安装微信")
            return
        }
        val wxAuth = SendAuth.Req()
        wxAuth.scope = "snsapi_userinfo"
        wxAuth.state = "theatre_feng_login"
        MyApplication.app?.api?.sendReq(wxAuth)
    }

    @Subscribe
    fun onLoginWx(event: LoginWxEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to the views of a destroyed screen.
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
