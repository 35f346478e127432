/*
 * Account settings screen for WeChat binding, the phone number and account deletion. On create it
 * asks the presenter for the user, and getUser fills the bound flag, the stored ids and both
 * labels. Binding runs in steps: bindWx sends a WeChat auth request, a BindWxEvent reaches
 * onBindWx through EventBus, and onBindWx passes the ids to the presenter, which calls back
 * onBindWeChat. Deletion also runs in steps: a confirm dialog, then a balance check, then
 * withdraw, which clears the login data and opens login. The click handler and these callbacks
 * share openId, unionId and bound.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.presenter.BindWechatPresenter
import cn.dormevia.feng.service.event.BindWxEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.BindWechatView

import com.daoting.lib_audio.media.MusicPlayer
import com.tencent.mm.opensdk.modelmsg.SendAuth

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountSettingActivity: BaseActivity<BindWechatPresenter>(), BindWechatView {
    /**
     * Set by getUser or a BindWxEvent and passed on to BindMobileActivity, so it may still be null
     * when that screen opens.
     */
    private var openId: String? = null
    private var unionId: String? = null
    private var mobile: String? = null
    /**
     * True only when getUser saw both ids non-empty, or after onBindWeChat; it decides whether
     * tapping ll_bind starts authorization.
     */
    private var bound = false

    override fun initPresenter() = BindWechatPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wechat)
        // Registration must happen before any authorization, or onBindWx would not receive
        // BindWxEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        // Until the presenter calls getUser, bound stays false and the ids stay null.
        presenter.getUser()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_bind).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_logoff).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_mobile).setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when(view?.id) {
            R.id.ll_bind -> {
                // WeChat authorization starts only when the account is not shown as bound; when
                // already bound, the tap does nothing.
                if(!bound) {
                    bindWx()
                }
            }
            R.id.iv_back -> finish()
            R.id.ll_mobile -> {
                // The ids are passed as they are now, possibly null or empty; pass is always false
                // from this screen.
                val aIntent = Intent(this, BindMobileActivity::class.java)
                val build = Bundle()
                build.putString("openId", openId)
                build.putString("unionId", unionId)
                build.putBoolean("pass", false)
                aIntent.putExtras(build)
                startActivity(aIntent)
            }
            R.id.ll_logoff -> {
                // The callback ignores content and position. Confirming only starts the balance
                // check; the account is removed later, in getWithdraw.
                DialogUtils.getInstance().sureDialog(this, "注销", "是否确认注销您的账号？\n注销后不可恢复。", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(content: String?, position: Int) {
                        presenter.getMyBalance()
                    }

                }).show()
            }
            else -> {}
        }
    }

    private fun bindWx() {
        // Without WeChat installed, a toast is shown and no request is sent.
        if (!MyApplication.app?.api?.isWXAppInstalled!!) {
            ToastUtil.showShortToast(this, "请先安装微信")
            return
        }
        val wxAuth = SendAuth.Req()
        wxAuth.scope = "snsapi_userinfo"
        wxAuth.state = "theatre_feng_bind"
        // No result is read here; this screen hears back only through a BindWxEvent in onBindWx.
        MyApplication.app?.api?.sendReq(wxAuth)
    }

    @Subscribe
    fun onBindWx(event: BindWxEvent) {
        // Stored before the server confirms; ll_bind stays available until onBindWeChat marks the
        // account bound.
        openId = event.openId
        unionId = event.unionId
        presenter.onBindWeChat(event.openId, 0, event.unionId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

    override fun onBindWeChat() {
        // Only the flag and the label change here; onBindWx already stored the ids.
        bound = true
        findViewById<TextView>(R.id.tv_bind).text = "已绑定"
        findViewById<TextView>(R.id.tv_bind).setTextColor(ContextCompat.getColor(this, R.color.blue_14beb8))
    }

    override fun onUnBind() {
        // Reset to empty rather than null; bound turns false, so ll_bind can bind again.
        openId = ""
        unionId = ""
        bound = false
        findViewById<TextView>(R.id.tv_bind).text = "未绑定"
        findViewById<TextView>(R.id.tv_bind).setTextColor(ContextCompat.getColor(this, R.color.thin_text))
    }

    override fun getUser(bean: UserBean) {
        openId = bean.result.openId
        unionId = bean.result.unionId
        mobile = bean.result.mobile
        // Example: openId "abc" with unionId null gives false, so the label shows unbound and
        // tapping ll_bind starts authorization again.
        bound = !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)
        if(bound){
            findViewById<TextView>(R.id.tv_bind).text = "已绑定"
            findViewById<TextView>(R.id.tv_bind).setTextColor(ContextCompat.getColor(this, R.color.blue_14beb8))
        }else{
            findViewById<TextView>(R.id.tv_bind).text = "未绑定"
            findViewById<TextView>(R.id.tv_bind).setTextColor(ContextCompat.getColor(this, R.color.thin_text))
        }
        // Only this label depends on the phone number: it shows a bind prompt when the number is
        // null or empty, and a change prompt otherwise.
        findViewById<TextView>(R.id.tv_bind_mobile).text = if(bean.result.mobile.isNullOrEmpty()) "去绑定" else "更换绑定手机号"
    }

    override fun onMyBalance(bean: MyBalanceBean?) {
        // A null bean ends the flow without a message. A balance above zero blocks deletion with a
        // toast, so only a balance of 0 or below reaches getWithdraw.
        if (bean != null) {
            if (bean.result.balance > 0) {
                showToast("您当前账号财产未结清，不能进行此操作")
            } else {
                presenter.getWithdraw()
            }
        }
    }

    override fun getWithdraw() {
        // Playback is paused first, so audio stops before the screen switches to login.
        if(MusicPlayer.isPlaying()){
            MusicPlayer.playOrPause()
        }
        // The head and the token are cleared before LoginActivity starts, and finishAllActivity
        // runs after that.
        UserConfig.setUserHead("")
        UserConfig.setToken("")
        startActivity(Intent(this, LoginActivity::class.java))
        finishAllActivity()
    }
}
