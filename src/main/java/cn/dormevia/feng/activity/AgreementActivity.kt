/*
 * Shows an agreement page in a WebView, either as HTML text fetched by the presenter or as a page
 * loaded straight from a URL. onCreate sets up the layout, WebView settings and back button, then
 * reads the intent extras to pick a title and a source. When the presenter returns, getAgreement
 * renders the content. The activity registers itself with addActivity on create and calls
 * finishActivity on destroy.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.AgreementBean
import cn.dormevia.feng.presenter.AgreementPresenter
import cn.dormevia.feng.view.AgreementView
import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : BaseActivity<AgreementPresenter>(), AgreementView {

    private var client: WebViewClient? = null

    override fun getAgreement(info: AgreementBean?) {
        // Non-breaking-space entities are removed from the content before it is loaded as HTML
        // with no base URL.
        web_view.loadDataWithBaseURL(null, info?.result?.content?.replace("&nbsp;","").toString(), "text/html", "UTF-8", null);
    }

    override fun initPresenter(): AgreementPresenter? {
        return AgreementPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        addActivity(this)
        initView()
        initListener()
        // A known "code" extra is fetched through the presenter; otherwise the "url" extra decides what to load
        if (intent.getStringExtra("code") == "1003003") {
            tv_title.text = "内容协议"
            presenter?.getAgreement(intent.getStringExtra("code").toString())
        } else if (intent.getStringExtra("code") == "1003002") {
            tv_title.text = "隐私政策"
            presenter?.getAgreement(intent.getStringExtra("code").toString())
        } else if (intent.getStringExtra("code") == "1003001") {
            tv_title.text = "用户协议"
            presenter?.getAgreement(intent.getStringExtra("code").toString())
        } else if (intent.getStringExtra("code") == "1003005") {
            tv_title.text = "充值服务协议"
            presenter?.getAgreement(intent.getStringExtra("code").toString())
        } else {
            val stringExtra = intent.getStringExtra("url")
            // A missing or empty url extra falls back to "1003001", so the first branch below
            // loads that page. Any other url that contains neither code is loaded as it is.
            val url: String = if (stringExtra.isNullOrEmpty()) "1003001" else stringExtra
            if (url.contains("1003001")) {
                tv_title.text = "用户协议"
                web_view.loadUrl("https://api.theatre-app.example/theatre/api/common/dictionary/agreementHtml?code=1003001")
            } else if (url.contains("1003002")) {
                tv_title.text = "隐私政策"
                web_view.loadUrl("https://api.theatre-app.example/theatre/api/common/dictionary/agreementHtml?code=1003002")
            } else {
                web_view.loadUrl(url)
            }
        }
    }

    private fun initView() {
        initTextStyle(tv_title)

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        client = WebViewClient()
        val settings = web_view.settings
        settings.javaScriptEnabled = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        web_view.webViewClient = client as WebViewClient
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    // Back-button clicks arrive here through the listener set in initListener, and clicks on any
    // other view id are ignored.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
