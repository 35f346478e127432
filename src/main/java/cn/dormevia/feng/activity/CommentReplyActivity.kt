/*
 * Shows one comment, passed in through Intent extras (avatar, name, content, time, author id),
 * above a paged list of its replies, and lets the user reply, delete the comment or one of its
 * replies, and open a replier's profile. Click handlers call the presenter, and results come back
 * through the CommentReplyView callbacks getCommentChildList, addComment and removeComment. The
 * fields page, targetUserId, deleteType and removeIndex carry state between the clicks and those
 * callbacks, so a handler must set them before it triggers the presenter call whose result reads
 * them.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.ReplyListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.CommentChildListBean
import cn.dormevia.feng.presenter.CommentReplyPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CommentReplyView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter

class CommentReplyActivity : BaseActivity<CommentReplyPresenter>(), CommentReplyView {
    internal var replyListAdapter: ReplyListAdapter? = null
    /**
     * User the next reply is addressed to: it starts as the author of the shown comment, changes
     * when a reply's reply icon is tapped, and is restored by the header reply button.
     */
    internal var targetUserId: Long = 0
    /**
     * Tells removeComment what was deleted: 0 for the shown comment, which closes the screen, and
     * 1 for a reply, which drops one row.
     */
    internal var deleteType = 0
    /**
     * One-based page number, reset to 1 on refresh and after posting, and raised by one on each
     * load-more.
     */
    private var page = 1
    private var size = 10
    /**
     * Adapter position of the reply waiting to be deleted, or -1 when there is none.
     */
    internal var removeIndex = -1
    override fun initPresenter()= CommentReplyPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_circle_reply)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(
            findViewById(R.id.tv_title),
            findViewById(R.id.tv_reply_num)
        )
        Glide.with(this)
            .load(intent.getStringExtra("avatar")).error(R.mipmap.ic_default_avatar)
            .circleCrop()
            .into(findViewById(R.id.iv_avatar))
        findViewById<TextView>(R.id.tv_name).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_content).text = intent.getStringExtra("content")
        findViewById<TextView>(R.id.tv_time).text = intent.getStringExtra("time")
        targetUserId = intent.getLongExtra("userId", 0)
        // The header delete button is shown only when the logged-in user wrote the shown comment.
        if (targetUserId == UserConfig.getId()) {
            findViewById<TextView>(R.id.img_delete).visibility = View.VISIBLE
        }
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            page=1
            presenter.getComments(intent.getLongExtra("id", 0),page,size)
        }
        findViewById<RecyclerView>(R.id.rv_reply).layoutManager = object : LinearLayoutManager(this, VERTICAL,false){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        replyListAdapter = ReplyListAdapter()
        findViewById<RecyclerView>(R.id.rv_reply).adapter = replyListAdapter
        replyListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_reply) {
                    //回复
                targetUserId = replyListAdapter?.data?.get(position)?.commentUser?.id!!
                findViewById<EditText>(R.id.et_reply).hint ="回复："+replyListAdapter?.data?.get(position)?.commentUser?.nickname.toString()
            }else if (view.id == R.id.iv_portrait_circle) {
                // Tapping your own avatar opens the "mine" tab of MainActivity, while anyone
                // else's opens OtherActivity with their id.
                if (replyListAdapter?.data?.get(position)?.commentUser?.id!! == UserConfig.getId()) {
                    //跳转到我的
                    startActivity(Intent(this@CommentReplyActivity, MainActivity::class.java).putExtra("type", "mine"))
                }else {
                    startActivity(Intent(this@CommentReplyActivity, OtherActivity::class.java).putExtra("id", replyListAdapter?.data?.get(position)?.commentUser?.id!!))
                }
            } else if (view.id == R.id.img_delete) {
                // Stores the position before the dialog opens, so that removeComment can drop this
                // row once the delete succeeds.
                removeIndex = position
                deleteType=1
                DialogUtils.getInstance().sureDialog(this, "提醒", "是否确认删除评论？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(param: String?, index: Int) {
                        presenter.removeComment(replyListAdapter?.data?.get(position)?.id!!)
                    }
                }).show()
            }
        }
        replyListAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is raised before the request. For example, after two full pages of 10
                // replies, this asks for page 3.
                page++
                presenter.getComments(intent.getLongExtra("id", 0),page,size)
            }

        },findViewById(R.id.rv_reply))
        // First load, with page still at 1.
        presenter.getComments(intent.getLongExtra("id", 0),page,size)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl).setOnClickListener(this)
        findViewById<TextView>(R.id.img_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_comment).setOnClickListener(this)
        findViewById<View>(R.id.iv_reply).setOnClickListener(this)
        findViewById<EditText>(R.id.et_reply).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Changes only the tint of the send icon as a cue. The send handler still checks
                // for empty text on its own.
                if (charSequence.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_comment).setColorFilter(ContextCompat.getColor(context, R.color.blue_14beb8))
                } else {
                    findViewById<ImageView>(R.id.iv_comment).setColorFilter(ContextCompat.getColor(context, R.color.theme_color_c8_ccc))
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.img_delete->{
                // deleteType 0 makes a successful delete close this screen, since the comment it
                // shows no longer exists.
                deleteType=0
                DialogUtils.getInstance().sureDialog(this, "提醒", "是否确认删除评论？", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(param: String?, index: Int) {
                        presenter.removeComment(intent.getLongExtra("id",0))
                    }
                }).show()
            }
            R.id.iv_reply -> {
                // Points replies back at the shown comment's author after an earlier tap on a
                // reply's reply icon.
                targetUserId = intent.getLongExtra("userId", 0)
                findViewById<EditText>(R.id.et_reply).hint ="回复："+intent.getStringExtra("name")
            }
            R.id.iv_comment -> {
                if (findViewById<EditText>(R.id.et_reply).text.isEmpty()){
                    ToastUtil.showShortToast(this,"请输入评论")
                    return
                }
                // Sends the typed text to targetUserId, together with the parentId, id and type
                // extras, each of which falls back to 0 when absent.
                presenter.addComment(intent.getLongExtra("parentId",0),intent.getLongExtra("id", 0), findViewById<EditText>(R.id.et_reply).text.toString(),targetUserId,intent.getIntExtra("type",0))
            }
            com.aliyun.player.alivcplayerexpand.R.id.iv_back-> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun getCommentChildList(bean: CommentChildListBean?) {
        // Stops the pull-to-refresh spinner whichever page arrived.
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing=false
        findViewById<TextView>(R.id.tv_reply_num).text = "回复(${bean?.page?.total.toString()})"
        // Page 1 replaces the whole list and toggles the empty image, and later pages are
        // appended.
        if (page == 1) {
            if (bean?.page?.records?.size==0){
                findViewById<ImageView>(R.id.iv_empty).visibility=View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_empty).visibility=View.GONE
            }
            replyListAdapter?.data?.clear()
            replyListAdapter?.notifyDataSetChanged()
            replyListAdapter?.setNewData(bean?.page?.records)
        } else {
            replyListAdapter?.addData(bean?.page?.records!!)
        }
        // A page shorter than size means there is no more data. For example, 7 records with size
        // 10 calls loadMoreEnd and stops further load-more, while exactly 10 calls
        // loadMoreComplete, so one more page may be requested.
        if (bean?.page?.records!!.size < size) {
            replyListAdapter?.loadMoreEnd()
        } else {
            replyListAdapter?.loadMoreComplete()
        }
    }

    override fun addComment(bean: BaseBean?) {
        // Clears the input and reloads from page 1 so the new reply shows up. The hint and
        // targetUserId keep their last values.
        findViewById<EditText>(R.id.et_reply).text.clear()
        page=1
        presenter.getComments(intent.getLongExtra("id",0),page,size)
    }

    override fun removeComment( ) {
        if (deleteType==0){
            finish()
        }else{
        // Removes the stored row only if a reply delete recorded one, then resets the marker so a
        // later callback cannot remove a second row.
        if (removeIndex != -1) {
            replyListAdapter?.remove(removeIndex)
        }
        removeIndex = -1
        }
    }

}
