/*
 * Shows the comments for one item whose id, type and header details come from the launching
 * intent, lets the user post a comment, and hands the latest total back to the caller on exit.
 * Every fetch goes through presenter.getComments with the shared page, size and type fields. The
 * presenter answers through getComments, which replaces the list on page 1 and appends otherwise,
 * and through addComment after a post, which clears the input and reloads. Refresh, resume and
 * posting all reset page to 1 first, while load-more advances it.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.CommentListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.presenter.AudioCommentPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.AudioCommentView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_audio_comment.*

class AudioCommentActivity : BaseActivity<AudioCommentPresenter>(), AudioCommentView {

    // Read from the "type" extra in initView, defaulting to 1, and passed unchanged to every
    // presenter call and to CommentReplyActivity.
    private var type = 1
    private var commentListAdapter: CommentListAdapter? = null
    private var page = 1
    private var size = 10
    // Latest server total, returned to the caller as "num" in onBackPressed.
    private var commentNum = 0

    override fun addComment(bean: BaseBean?) {
        et_comment.text.clear()
        // Reloads from the first page so the new comment shows up in a freshly replaced list
        // instead of being appended.
        page = 1
        presenter.getComments(intent.getLongExtra("id", 0), page, size, type)
    }

    override fun getComments(bean: CommentListBean?) {
        // Stops the pull-to-refresh spinner whichever request produced this result.
        srl.isRefreshing = false
        commentNum = bean?.page?.total!!
        tv_title.text = "评论（${bean.page?.total}）"
        // Page 1 clears and replaces the adapter's data and shows the empty image only when no
        // records came back; later pages are appended.
        if (page == 1) {
            if (bean.page?.records?.size == 0) iv_empty.visibility = View.VISIBLE
            else iv_empty.visibility = View.GONE

            commentListAdapter?.data?.clear()
            commentListAdapter?.notifyDataSetChanged()
            commentListAdapter?.setNewData(bean.page?.records)
        } else commentListAdapter?.addData(bean.page?.records!!)

        // A short page means there is nothing more to load
        if (bean.page?.records!!.size < size) {
            // With size 10, a page of 4 records ends load-more; a page of exactly 10 allows
            // another request, which ends it if it returns fewer.
            commentListAdapter?.loadMoreEnd()
        } else commentListAdapter?.loadMoreComplete()
    }

    override fun initPresenter(): AudioCommentPresenter = AudioCommentPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_comment)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        type = intent.getIntExtra("type", 1)
        Glide.with(this).load(intent.getStringExtra("pic"))
            .error(R.mipmap.ic_default).centerCrop().into(iv_pic)
        Glide.with(this).load(intent.getStringExtra("avatar"))
            .error(R.mipmap.ic_default).circleCrop().into(iv_avatar)
        tv_name.text = intent.getStringExtra("title")
        tv_user_name.text = intent.getStringExtra("username")

        // Reports vertical scrolling as always possible, overriding the base manager's own
        // decision.
        rv_comment.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = true
        }
        commentListAdapter = CommentListAdapter(this)
        rv_comment.adapter = commentListAdapter

        // The position indexes the adapter's data directly, so each extra is read from the comment
        // in that row.
        commentListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_reply_num, R.id.cl_item -> {
                    startActivity(
                        Intent(this, CommentReplyActivity::class.java)
                            .putExtra("id", commentListAdapter?.data?.get(position)?.id)
                            .putExtra("parentId", intent.getLongExtra("id", 0))
                            .putExtra("userId", commentListAdapter?.data?.get(position)?.commentUser?.id)
                            .putExtra("name", commentListAdapter?.data?.get(position)?.commentUser?.nickname)
                            .putExtra("avatar", commentListAdapter?.data?.get(position)?.commentUser?.headPortrait)
                            .putExtra("time", commentListAdapter?.data?.get(position)?.publishTime)
                            .putExtra("type", type)
                            .putExtra("content", commentListAdapter?.data?.get(position)?.content))
                }

                // Tapping your own avatar opens the "mine" tab of MainActivity, and any other
                // author opens OtherActivity with that author's id.
                R.id.iv_avatar -> {
                    if (commentListAdapter?.data?.get(position)?.commentUser?.id == UserConfig.getId()) {
                        startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                    } else startActivity(Intent(this, OtherActivity::class.java)
                        .putExtra("id", commentListAdapter?.data?.get(position)?.commentUser?.id))
                }
            }
        }
        // Advances page before fetching, and getComments then appends the result because page is
        // no longer 1.
        commentListAdapter?.setOnLoadMoreListener({
            page += 1
            presenter.getComments(intent.getLongExtra("id", 0), page, size, type)
        }, rv_comment)
        // Initial fetch. onResume also fetches page 1, so starting the screen issues two page-1
        // requests.
        presenter.getComments(intent.getLongExtra("id", 0), page, size, type)
        srl.setOnRefreshListener {
            page = 1
            presenter.getComments(intent.getLongExtra("id", 0), page, size, type)
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        cl.setOnClickListener(this)
        iv_comment.setOnClickListener(this)
        iv_avatar.setOnClickListener(this)
        // Tints the send icon one colour while the input has text and another while it is empty.
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.blue_14beb8))
                } else iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.theme_color_c8_ccc))
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
    }

    // Replaces the default back handling so the caller receives the total under "num" with result
    // code 200. The back icon goes through this same path.
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("num", commentNum)
        setResult(200, intent)
        finish()
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> onBackPressed()

            // An empty input only shows a toast. Otherwise the post is sent with 0 as the second
            // argument, and a successful post reloads through addComment.
            R.id.iv_comment -> {
                if (et_comment.text.isEmpty()) ToastUtil.showShortToast(this, "请输入评论")
                else presenter.addComment(intent.getLongExtra("id", 0), 0,
                    et_comment.text.toString(), type)
            }

            // Compares the "userId" extra, which is 0 when absent, with the signed-in user to
            // choose between the own-profile tab and OtherActivity.
            R.id.iv_avatar -> {
                if (intent.getLongExtra("userId", 0) == UserConfig.getId()) {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                } else startActivity(Intent(this, OtherActivity::class.java)
                    .putExtra("id", intent.getLongExtra("userId", 0)))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 every time the screen comes back to the front, so changes made in screens
        // opened from here are reflected.
        page = 1
        presenter.getComments(intent.getLongExtra("id", 0), page, size, type)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addActivity in onCreate.
        finishActivity(this)
    }
}
