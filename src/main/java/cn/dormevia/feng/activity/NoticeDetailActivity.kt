/*
 * Shows one system notice. When the intent carries an id, the notice is fetched through
 * NoticeDetailPresenter and the result arrives in onMsgDetail. Otherwise the title, subtitle, time
 * and content are copied straight from intent extras.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.SystemMsgBean
import cn.dormevia.feng.presenter.NoticeDetailPresenter
import cn.dormevia.feng.view.NoticeDetailView
import kotlinx.android.synthetic.main.activity_notice_detail.*

class NoticeDetailActivity : BaseActivity<NoticeDetailPresenter>(), NoticeDetailView {

    override fun initPresenter(): NoticeDetailPresenter {
        return NoticeDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_detail)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        // -1 is the default when no id extra was supplied, and it selects the extras-only path.
        val id = intent.getLongExtra("id", -1)
        // Without an id the notice content is passed directly in the intent
        if (id != -1L) {
            presenter.getMsgDetail(id)
        } else {
            tv_title.text = intent.getStringExtra("title")
            tv_title2.text = intent.getStringExtra("title2")
            tv_time.text = intent.getStringExtra("time")
            tv_content.text = intent.getStringExtra("content")
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    // Callback for getMsgDetail. It fills the subtitle, time and content from bean.result, while
    // tv_title keeps the text set earlier.
    override fun onMsgDetail(bean: SystemMsgBean) {
        tv_title2.text = bean.result.title
        tv_time.text = bean.result.publishTime
        tv_content.text = bean.result.content
    }
}
