/*
 * Shows a screen with the app's version label and a back arrow that closes it. onCreate calls
 * addActivity and onDestroy calls finishActivity, both with this activity. The agreement presenter
 * is created, but getAgreement does nothing with its result.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.AgreementBean
import cn.dormevia.feng.presenter.AgreementPresenter
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.AgreementView

class AboutActivity : BaseActivity<AgreementPresenter>(), AgreementView {
    override fun initPresenter(): AgreementPresenter {
        return AgreementPresenter(this)
    }

    override fun getAgreement(bean: AgreementBean?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        addActivity(this)

        initView()
        initListener()
    }

    private fun initView() {
        // The label is a fixed prefix followed directly by the version name from CommonUtils, with
        // no separator in between.
        findViewById<TextView>(R.id.tv_version).text =
            "峰剧场${CommonUtils.getAppVersionName(this)}"
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        // If view is null, view?.id is null, matches no branch, and the click is ignored.
        when(view?.id) {
            R.id.iv_back -> finish()
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
