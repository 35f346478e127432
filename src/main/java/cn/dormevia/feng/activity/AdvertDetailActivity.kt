/*
 * Displays either a web address or an HTML string, both passed in the intent, inside a WebView
 * with JavaScript enabled and zoom disabled. The extras "title", "type" and "content" drive it:
 * "title" fills the header, and when "type" is 1 or missing, "content" is loaded as a URL. Any
 * other "type" value renders "content" directly as HTML markup.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.AdvertDetailPresenter
import cn.dormevia.feng.view.AdvertDetailView

import kotlinx.android.synthetic.main.activity_advert_detail.*

/**
 * 文章详情
 */
class AdvertDetailActivity : BaseActivity<AdvertDetailPresenter>(), AdvertDetailView {
    private var client: WebViewClient? = null

    override fun initPresenter(): AdvertDetailPresenter {
        return AdvertDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advert_detail)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        initTextStyle(tv_title)
        client = WebViewClient()
        web_view.settings.javaScriptEnabled = true //允许使用js
        web_view.settings.setSupportZoom(false) //不支持缩放
        web_view.settings.builtInZoomControls = false //设置内置的缩放控件。若为false，则该WebView不可缩放
        web_view.settings.displayZoomControls = false //隐藏原生的缩放控件
        // Setting a plain WebViewClient makes links open inside this WebView instead of being
        // handed to another app.
        web_view.webViewClient = client!!
        tv_title_nam.text = intent.getStringExtra("title")
        if (intent.getIntExtra("type", 1) == 1) {
            web_view.loadUrl("${intent.getStringExtra("content")}")
        } else {
            val content: String? = intent.getStringExtra("content")
            // Passing a null base URL and a null history URL renders the string as UTF-8 HTML with
            // no base for relative links.
            web_view.loadDataWithBaseURL(null, "${content}", "text/html", "UTF-8", null)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
