/*
 * Shows a program's HTML introduction with a buy button and runs the purchase flow. Tapping buy
 * opens a price dialog, and its confirm asks the presenter for the balance. onMyBalance then opens
 * the pay dialog and asks the presenter to create an order, and createOrder sends that order to
 * Alipay, WeChat Pay or the presenter's payOrder. Each success ends in onBought. WeChat results
 * arrive by EventBus, so the activity is registered from onCreate to onDestroy.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebViewClient
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.WebPresenter
import cn.dormevia.feng.service.event.UpdateBuyStateEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_web.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import cn.dormevia.feng.view.WebView as WebPageView

/**
 * 节目简介，未购买时可购买
 */
class WebActivity : BaseActivity<WebPresenter>(), WebPageView {
    /**
     * Passed to onWeixinPay and matched against event.type, so only WeChat success events carrying
     * this tag complete this screen's purchase.
     */
    private val TAG = WebActivity::class.java.simpleName
    /**
     * Lazy, so it is read from the intent on first use; it is 0 when the extra is absent. It is
     * the ordered object, posted in UpdateBuyStateEvent and passed as "id" to VideoDetailActivity.
     */
    private val objectId by lazy { intent.getLongExtra("objectId", 0) }

    override fun initPresenter() = WebPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        addActivity(this)
        EventBus.getDefault().register(this)
        initTextStyle(tv_title)
        tv_title.text = intent.getStringExtra("title")
        web_view.settings.javaScriptEnabled = true
        web_view.settings.setSupportZoom(false)
        web_view.webViewClient = WebViewClient()
        // The HTML is loaded as data with a null base URL; the string template turns a missing
        // "html" extra into the text null.
        web_view.loadDataWithBaseURL(null, "${intent.getStringExtra("html")}", "text/html", "UTF-8", null)
        // isbuy 0, which is also the value when the extra is absent, shows the buy button; any
        // other value hides it.
        tv_buy.visibility = if (intent.getIntExtra("isbuy", 0) == 0) View.VISIBLE else View.GONE
        iv_back.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            // The dialog shows price and vipprice; only its confirm callback continues, by
            // fetching the balance.
            R.id.tv_buy -> DialogUtils.getInstance().needPayDialog(
                this, intent.getDoubleExtra("price", 0.0).toString(),
                intent.getDoubleExtra("vipprice", 0.0).toString(), "购买后即可观看"
            ) { _, _ -> presenter.getMyBalance() }.show()
        }
    }

    override fun onMyBalance(bean: MyBalanceBean?) {
        // The order is for the price the server charges this user (payprice).
        DialogUtils.getInstance().payDialog(this, bean!!.result.balance, intent.getDoubleExtra("payprice", 0.0).toString()) { s, payType ->
            presenter.createOrder(this, intent.getIntExtra("type", 5), objectId, payType, s!!.toDouble(), -1)
        }.show()
    }

    /**
     * payType 1 pays with Alipay and reports through the callback. 2 starts WeChat Pay, whose
     * result comes back later as WxPaySuccessEvent. Any other value asks the presenter to pay the
     * order by its id, and payOrder below ends that path.
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        when (payType) {
            1 -> PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                override fun Pay(payResult: PayResult) {
                    // Only resultStatus "9000" counts as paid; every other status shows the
                    // failure toast.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        onBought()
                    } else {
                        showToast("支付失败")
                    }
                }
            })
            2 -> PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
            else -> presenter.payOrder(bean!!.result.id, payType)
        }
    }

    override fun payOrder() {
        onBought()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        if (event.type == TAG) {
            onBought()
        }
    }

    /**
     * Hides the buy button, notifies other screens through UpdateBuyStateEvent, then offers to
     * open the program's detail page.
     */
    private fun onBought() {
        tv_buy.visibility = View.GONE
        EventBus.getDefault().post(UpdateBuyStateEvent(objectId))
        DialogUtils.getInstance().paySuccessDialog(this) { _, _ ->
            startActivity(Intent(this, VideoDetailActivity::class.java).putExtra("id", objectId))
        }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
