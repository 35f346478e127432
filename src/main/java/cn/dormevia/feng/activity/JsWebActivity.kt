/*
 * Hosts an H5 page (membership, lottery) in a WebView and lets the page start a payment through a
 * JavaScript bridge named "android". A call to pay stores the order on the UI thread and asks for
 * the balance. The balance opens the pay dialog, the chosen pay type creates the order, and the
 * order is then settled by Alipay, WeChat or the presenter's payOrder. Every success path ends in
 * onPaid, which reloads the page.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.JsWebPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.view.JsWebView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_js_web.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * H5页面（会员、抽奖），页面可发起支付
 */
class JsWebActivity : BaseActivity<JsWebPresenter>(), JsWebView {
    private val TAG = JsWebActivity::class.java.simpleName

    // The order the page asked for, kept until the pay dialog returns the pay type.
    private var orderType = 0
    private var objectId = 0L
    private var price = "0"
    private var prizeId = -1

    override fun initPresenter() = JsWebPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_js_web)
        addActivity(this)
        EventBus.getDefault().register(this)
        initTextStyle(tv_title)
        tv_title.text = intent.getStringExtra("title")
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        web_view.webViewClient = WebViewClient()
        // JavaScript is enabled above, so the page can call window.android.pay.
        web_view.addJavascriptInterface(JsPay(), "android")
        web_view.loadUrl("${intent.getStringExtra("url")}")
        iv_back.setOnClickListener(this)
    }

    /**
     * Called by the page: type is the order type, prizeId -1 when no prize goes with the order.
     */
    inner class JsPay {
        @JavascriptInterface
        fun pay(type: Int, objectId: Long, price: String, prizeId: Int) {
            // Bridge methods run off the main thread, so the order fields and the presenter call
            // are moved onto the UI thread.
            runOnUiThread {
                orderType = type
                this@JsWebActivity.objectId = objectId
                this@JsWebActivity.price = price
                this@JsWebActivity.prizeId = prizeId
                presenter.getMyBalance()
            }
        }
    }

    override fun onMyBalance(data: MyBalanceBean?) {
        // The dialog hands back the amount as a string together with the pay type. The amount must
        // parse as a number for createOrder.
        DialogUtils.getInstance().payDialog(this, data!!.result.balance, price) { s, payType ->
            presenter.createOrder(this, orderType, objectId, payType, s!!.toDouble(), prizeId)
        }.show()
    }

    override fun createOrder(data: OrderResultBean?, payType: Int) {
        // Pay type 1 goes to Alipay, where only status "9000" counts as paid. Type 2 goes to
        // WeChat, whose result arrives later as a WxPaySuccessEvent carrying this screen's TAG.
        // Any other type is settled by the presenter's payOrder.
        when (payType) {
            1 -> PayUtils.getInstance(this).onAliPay(data!!.result.payData.toString(), object : PayUtils.onPayListener {
                override fun Pay(payResult: PayResult) {
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        onPaid()
                    } else {
                        showToast("支付失败")
                    }
                }
            })
            2 -> PayUtils.getInstance(this).onWeixinPay(Gson().toJson(data?.result?.payData), TAG)
            else -> presenter.payOrder(data!!.result.id, payType)
        }
    }

    override fun payOrder() {
        onPaid()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // The tag check stops WeChat payments started by other screens from reloading this page.
        if (event.type == TAG) {
            onPaid()
        }
    }

    // The page shows the new state after a reload.
    private fun onPaid() {
        DialogUtils.getInstance().paySuccessDialog(this) { _, _ -> web_view.reload() }.show()
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Back steps through the page's own history before it leaves the screen.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
