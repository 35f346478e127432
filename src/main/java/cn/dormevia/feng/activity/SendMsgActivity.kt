/*
 * Lets the user write a private message and send it through SendMsgPresenter, acting as its
 * SendMsgView. A text watcher keeps canPublish and the publish button's background in step with
 * whether the input is empty. The publish click reaches the presenter only when canPublish is
 * true, and the sendMsg callback confirms and closes the screen.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.SendMsgPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.SendMsgView
import kotlinx.android.synthetic.main.activity_send_msg.*

class SendMsgActivity : BaseActivity<SendMsgPresenter>(), SendMsgView {
    // Starts false, so publish does nothing until the user has typed at least one character.
    private var canPublish = false

    // Presenter callback after a successful send; it shows a toast and closes the screen.
    override fun sendMsg() {
        ToastUtil.showShortToast(this, "私信已发送")
        finish()
    }

    override fun initPresenter(): SendMsgPresenter {
        return SendMsgPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_msg)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_publish.setOnClickListener(this)
    }

    // Runs after every edit, so clearing the field switches publish off again and restores the
    // grey background.
    private fun setBtn() {
        if (et_input.text.isEmpty()) {
            canPublish = false
            tv_publish.setBackgroundResource(R.drawable.bg_round_999999_4)
        } else {
            canPublish = true
            tv_publish.setBackgroundResource(R.drawable.bg_round_cyna_4)
        }
    }

    override fun onNotManyClick(v: View?) {
        when(v?.id) {
            R.id.iv_back -> finish()
            // The recipient comes from the "id" long extra, falling back to 0 when the intent has
            // none; the text is sent untrimmed.
            R.id.tv_publish -> if (canPublish) presenter.sendMsg(intent.getLongExtra("id",0L),et_input.text.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
