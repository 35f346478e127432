/*
 * Shows the notification settings screen, with one master switch saved through the presenter and
 * five category switches stored locally through UserConfig. onCreate builds the layout, asks the
 * presenter for the current detail, and then attaches the listeners. The presenter answers through
 * the two NoticeSettingView callbacks, which rewrite the checkboxes. The isReceive field is
 * written only by the master switch handler, and getNoticeSwitch reads it to set every box at
 * once.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.NoticeSettingPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.NoticeSettingView

class NoticeSettingActivity : BaseActivity<NoticeSettingPresenter>(), NoticeSettingView {
    /**
     * Last master value sent to the presenter: 1 means on and 0 means off. It stays 0 until the
     * user taps the master box.
     */
    var isReceive = 0
    override fun initPresenter(): NoticeSettingPresenter {
        return NoticeSettingPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_setting)
        initView()
        initListener()
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "通知设置"
        // The detail is requested before initListener attaches the category listeners. If the
        // reply arrives before then, the boxes are set without writing anything back to
        // UserConfig.
        presenter!!.getNoticeDetail()
    }

    private fun initListener() {
        val ivBack = findViewById<View>(R.id.iv_back) as ImageView
        ivBack.setOnClickListener(this)
        val cbNotice: CheckBox = findViewById(R.id.cb_notice)
        // This is a click listener, not a checked-change listener, so only user taps reach it. By
        // the time it runs, the box already shows its new state, so !isChecked means the user has
        // just turned it off.
        cbNotice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val cbNotice: CheckBox = findViewById(R.id.cb_notice)
                cbNotice.run {
                    if (!isChecked) {
                        // Ask for confirmation before turning notifications off
                        DialogUtils.getInstance().sureDialog1(
                            this@NoticeSettingActivity,
                            "提示",
                            "关闭通知，您可能会无法收到一些重要信息，确定关闭？",
                            "取消", "确定",
                            object : DialogUtils.StringCallBack1 {
                                override fun onCallBack(type: String, code: Int) {
                                    // A code of 0 from the dialog confirms the switch-off, and any
                                    // other code puts the tick back. Setting isChecked in code
                                    // does not fire this OnClickListener, so re-checking the box
                                    // sends nothing to the presenter.
                                    if (code == 0) {
                                        isReceive = 0
                                        presenter!!.setNoticeSwitch(0)
                                    } else {
                                        cbNotice.isChecked = true
                                    }
                                }
                            }).show()
                    } else {
                        // Turning notifications on needs no confirmation and is sent straight
                        // away.
                        isReceive = 1
                        presenter!!.setNoticeSwitch(1)
                    }
                }
            }
        })
        val cbNewFunNotice = findViewById<CheckBox>(R.id.cb_new_fun_notice)
        // Checked-change listeners also fire for changes made in code. So when getNoticeSwitch or
        // getNoticeDetail changes these boxes, the new values are written to UserConfig as well.
        cbNewFunNotice.setOnCheckedChangeListener { buttonView, isChecked ->
            UserConfig.setNoticeNewFun(isChecked)
        }
        val cbPrivateLitterNotice = findViewById<CheckBox>(R.id.cb_private_litter_notice)
        cbPrivateLitterNotice.setOnCheckedChangeListener { buttonView, isChecked ->
            UserConfig.setNoticePrivateLitter(isChecked)
        }
        val cbLiveNotice = findViewById<CheckBox>(R.id.cb_live_notice)
        cbLiveNotice.setOnCheckedChangeListener { buttonView, isChecked ->
            UserConfig.setNoticeLive(isChecked)
        }
        val cbCommentNotice = findViewById<CheckBox>(R.id.cb_comment_notice)
        cbCommentNotice.setOnCheckedChangeListener { buttonView, isChecked ->
            UserConfig.setNoticeComment(isChecked)
        }
        val cbIndividualization = findViewById<CheckBox>(R.id.cb_individualization)
        cbIndividualization.setOnCheckedChangeListener { buttonView, isChecked ->
            UserConfig.setNoticeIndividualization(isChecked)
        }
    }

    /**
     * Only the back icon is handled here, and it closes the screen.
     */
    override fun onNotManyClick(view: View?) {
        super.onNotManyClick(view)
        view?.let {
            when (it.id) {
                R.id.iv_back -> {
                    finish()
                }
            }
        }
    }

    /**
     * Sets the master box and all five category boxes from the isReceive field. Through the
     * category listeners, this also stores that value in UserConfig. For example, after the user
     * confirms switching off, isReceive is 0, so every box clears and each UserConfig setter
     * receives false.
     */
    override fun getNoticeSwitch() {
        val cbNotice: CheckBox = findViewById(R.id.cb_notice)
        cbNotice.isChecked = isReceive != 0
        val cbNewFunNotice = findViewById<CheckBox>(R.id.cb_new_fun_notice)
        cbNewFunNotice.isChecked = isReceive != 0
        val cbPrivateLitterNotice = findViewById<CheckBox>(R.id.cb_private_litter_notice)
        cbPrivateLitterNotice.isChecked = isReceive != 0
        val cbLiveNotice = findViewById<CheckBox>(R.id.cb_live_notice)
        cbLiveNotice.isChecked = isReceive != 0
        val cbCommentNotice = findViewById<CheckBox>(R.id.cb_comment_notice)
        cbCommentNotice.isChecked = isReceive != 0
        val cbIndividualization = findViewById<CheckBox>(R.id.cb_individualization)
        cbIndividualization.isChecked = isReceive != 0
    }

    /**
     * The parameter shadows the isReceive field, so the field is not changed here. Only the master
     * box follows the value passed in. The category boxes are restored from UserConfig, so any
     * listener that fires writes back the value that was just read.
     */
    override fun getNoticeDetail(isReceive: Int) {
        val cbNotice: CheckBox = findViewById(R.id.cb_notice)
        cbNotice.isChecked = isReceive != 0
        val cbNewFunNotice = findViewById<CheckBox>(R.id.cb_new_fun_notice)
        cbNewFunNotice.isChecked = UserConfig.getNoticeNewFun()
        val cbPrivateLitterNotice = findViewById<CheckBox>(R.id.cb_private_litter_notice)
        cbPrivateLitterNotice.isChecked = UserConfig.getNoticePrivateLitter()
        val cbLiveNotice = findViewById<CheckBox>(R.id.cb_live_notice)
        cbLiveNotice.isChecked = UserConfig.getNoticeLive()
        val cbCommentNotice = findViewById<CheckBox>(R.id.cb_comment_notice)
        cbCommentNotice.isChecked = UserConfig.getNoticeComment()
        val cbIndividualization = findViewById<CheckBox>(R.id.cb_individualization)
        cbIndividualization.isChecked = UserConfig.getNoticeIndividualization()
    }
}
