/*
 * Shows one private-message thread whose id comes from the "privateId" extra, defaulting to 0.
 * getMsgDetail splits the presenter's result so the first entry fills the header (avatar, name,
 * content, time) and the rest fill the reply list. Typing tints the send icon, tapping it sends
 * non-empty text through the presenter, and the reply callback clears the input and reloads the
 * thread.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MsgReplyListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MsgDetailBean
import cn.dormevia.feng.presenter.MsgDetailPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.MsgDetailView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_msg_reply.*

/**
 * 私信详情
 */
class MsgDetailActivity :
    BaseActivity<MsgDetailPresenter>(),
    MsgDetailView {

    override fun initPresenter(): MsgDetailPresenter {
        return MsgDetailPresenter(this)
    }

    private var adapter: MsgReplyListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_reply)

        addActivity(this)

        initView(savedInstanceState)

        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title, tv_reply_num)
        rv_reply.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = MsgReplyListAdapter(this)
        rv_reply.adapter = adapter
        // The same extra lookup is repeated for sending and reloading, so all three calls target
        // the same thread.
        presenter.getMsgDetail(intent.getLongExtra("privateId", 0L))
    }

    override fun getMsgDetail(bean: MsgDetailBean?) {
        // An empty result leaves the header, list and empty image as they were. A null bean or
        // result throws because of the !! assertions.
        if (bean!!.result!!.size > 0) {
            Glide.with(this)
                .load(bean.result?.get(0)?.commentUser?.headPortrait)
                .error(R.mipmap.ic_default_avatar)
                .circleCrop()
                .into(iv_avatar)
            tv_name.text = bean.result?.get(0)?.commentUser?.nickname
            tv_content.text = bean.result?.get(0)?.content
            tv_time.text = bean.result?.get(0)?.publishTime

            // Removing the first entry keeps the header message out of the list. For example, 3
            // entries give a header plus 2 replies, and 1 entry gives an empty list and shows
            // iv_empty.
            bean.result!!.removeAt(0)
            adapter?.setNewData(bean.result)

            // Checked after setNewData so it reflects the list minus the header entry.
            if (adapter!!.data!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_comment.setOnClickListener(this)
        et_reply.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Only the tint changes here; sending is still gated separately in onNotManyClick.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    iv_comment.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.blue_14beb8
                        )
                    )
                } else {
                    iv_comment.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.theme_color_c8_ccc
                        )
                    )
                }
            }
        })
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_comment -> {
                // isEmpty only rejects zero-length text, so a reply made only of spaces is still
                // sent.
                if (et_reply.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入回复内容")
                    return
                }
                presenter.reply(
                    this,
                    intent.getLongExtra("privateId", 0L),
                    et_reply.text.toString()
                )
            }
        }
    }

    // Reloading the whole thread is how the new reply appears; the list is not appended locally.
    override fun reply() {
        et_reply.text.clear()
        presenter.getMsgDetail(intent.getLongExtra("privateId", 0L))
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        finishActivity(this)
    }
}
