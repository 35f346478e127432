/*
 * Shows one activity item, chosen by the Long "id" intent extra (0 when absent), with its body in
 * a WebView, its like, collect and join state, and a paged comment list under it. onCreate builds
 * the views and click listeners, then asks the presenter for the item and the first comment page.
 * The presenter answers through the ActivityDetailView callbacks, which redraw the views and
 * update the isLike, likeNum, isCollect and isJoin fields. Those fields decide which request the
 * next click sends, so they must track the server after every callback. Comment paging shares page
 * and size between the load-more listener, getComments, addComment and onResume.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.CommentListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.ActivityBean
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.presenter.ActivityDetailPresenter
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.ActivityDetailView

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_activity_detail.*

import org.greenrobot.eventbus.EventBus

class ActivityDetailActivity : BaseActivity<ActivityDetailPresenter>(), ActivityDetailView {
    override fun initPresenter(): ActivityDetailPresenter {
        return ActivityDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_detail)
        // Paired with finishActivity(this) in onDestroy.
        addActivity(this)
        initView()
        initListener()
    }

    /**
     * Each flag holds 1 for on and 0 for off, copied from the loaded result in getActivity.
     * likeNum is then changed locally by one in like and unLike rather than reloaded.
     */
    private var isLike = 0
    private var likeNum = 0
    private var isCollect = 0
    private var isJoin = 0

    private fun initView() {
        initTextStyle(tv_title_name, tv_comment)
        setupWebView()
        // The anonymous manager reports the list as scrollable in every case, whatever its
        // content.
        rv_comment.layoutManager = object : LinearLayoutManager(this@ActivityDetailActivity, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return true
            }

        }
        commentListAdapter = CommentListAdapter(this)
        rv_comment.adapter = commentListAdapter
        commentListAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.iv_avatar, R.id.iv_head -> {
                        // A tap on a comment author whose id equals the signed-in user's id opens
                        // MainActivity with type "mine". Any other author opens OtherActivity with
                        // that user's id. The !! calls need every tapped comment to carry
                        // commentUser.id.
                        if (commentListAdapter?.data?.get(position)?.commentUser?.id!! == UserConfig.getId()) {
                            startActivity(Intent(this@ActivityDetailActivity, MainActivity::class.java)
                                .putExtra("type", "mine"))
                        } else {
                            startActivity(Intent(this@ActivityDetailActivity, OtherActivity::class.java)
                                .putExtra("id", commentListAdapter?.data?.get(position)?.commentUser?.id!!))
                        }
                    }
                    // Opens the reply screen with the tapped comment's fields, with this item's id
                    // as parentId and type 5.
                    R.id.tv_reply, R.id.cl_item -> {
                        startActivity(Intent(
                            this@ActivityDetailActivity,
                            CommentReplyActivity::class.java
                        )
                            .putExtra("id", commentListAdapter?.data?.get(position)?.id)
                            .putExtra("parentId", intent.getLongExtra("id", 0))
                            .putExtra("userId", commentListAdapter?.data?.get(position)?.commentUser?.id)
                            .putExtra("name", commentListAdapter?.data?.get(position)?.commentUser?.nickname)
                            .putExtra("avatar", commentListAdapter?.data?.get(position)?.commentUser?.headPortrait)
                            .putExtra("time", commentListAdapter?.data?.get(position)?.publishTime)
                            .putExtra("type", 5)
                            .putExtra("content", commentListAdapter?.data?.get(position)?.content))
                    }
                }
            }

        })
        commentListAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page number is raised before the request, so getComments sees page > 1 and
                // appends the rows instead of replacing the list.
                page++
                presenter.getComments(intent.getLongExtra("id", 0), page, size)
            }
        }, rv_comment)

        // Both first requests use the same intent id, so a missing extra asks for item 0.
        presenter.getActivity(intent.getLongExtra("id", 0))
        presenter.getComments(intent.getLongExtra("id", 0), page, size)
    }

    private var client: WebViewClient? = null
    private var commentListAdapter: CommentListAdapter? = null
    /**
     * page is 1-based. size is both the page length sent to the server and the threshold
     * getComments uses to detect the last page.
     */
    private var page = 1
    private var size = 10

    /**
     * The page is shown as one scrolling column with JavaScript on. The WebView's own scroll bar
     * is hidden.
     */
    private fun setupWebView() {
        web_view?.isVerticalScrollBarEnabled = false
        web_view?.settings!!.javaScriptCanOpenWindowsAutomatically = true
        web_view?.settings!!.setUseWideViewPort(true)
        web_view?.settings!!.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        web_view?.settings!!.displayZoomControls = false
        web_view?.settings!!.javaScriptEnabled = true
        web_view?.settings!!.allowFileAccess = true //设置可以访问文件
        web_view?.settings!!.builtInZoomControls = true //设置支持缩放
        web_view?.settings!!.setSupportZoom(false)
        web_view?.settings!!.loadWithOverviewMode = true

        // A WebViewClient of any kind makes the WebView load followed links itself instead of
        // handing them to an external browser.
        web_view?.webViewClient = WebViewClient()
        web_view?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
            }
        }
    }

    var bean: ActivityBean? = null

    /**
     * Type 0 loads one fixed external page. Any other type renders result.content as an HTML
     * string with no base URL, so relative links in it have nothing to resolve against.
     */
    override fun getActivity(bean: ActivityBean?) {
        this.bean = bean
        if (bean?.result?.type == 0) {
            web_view.loadUrl("https://mp.weixin.qq.com/s/iPJK7y3HpqpftKBkb_sVVA")
        } else {
            web_view.loadDataWithBaseURL(null, bean?.result?.content.toString(), "text/html", "UTF-8", null)
        }
        tv_title_nam.text = bean?.result?.title
        tv_praise_num.text = CommonUtils.formatBigNum(bean?.result?.likeNumber.toString())
        // These copies, not the views, are what onNotManyClick checks to choose between like and
        // unLike, and between collect and unCollect.
        isLike = bean?.result?.isLike!!
        likeNum = bean?.result?.likeNumber!!
        if (bean?.result?.isLike == 1) {
            iv_praise.setImageResource(R.mipmap.icon_zan_s)
        } else {
            iv_praise.setImageResource(R.mipmap.icon_zan_un)
        }

        isCollect = bean?.result?.isCollection!!
        if (bean?.result?.isCollection == 1)
            iv_collect.setImageResource(R.mipmap.icon_collect_s)
        else
            iv_collect.setImageResource(R.mipmap.icon_collect_un)

        // This count comes from the item. The next getComments overwrites it with the comment
        // page's total.
        tv_comment.text = "评论（" + bean?.result?.commentNumber + "）"

        isJoin = bean?.result?.isJoin!!

        // Not joined shows the join prompt on a filled background. Joined shows the grey outlined
        // style that join() also applies.
        if (bean?.result?.isJoin!! == 0) {
            tv_join.text = "我喜欢"
            tv_join.setTextColor(Color.parseColor("#ffffff"))
            tv_join.setBackgroundResource(R.drawable.bg_round_cyna_4)
        } else {
            tv_join.text = "已喜欢"
            tv_join.setTextColor(Color.parseColor("#333333"))
            tv_join.setBackgroundResource(R.drawable.bg_stoke_gray_4)
        }
    }

    /**
     * Example: likeNum 99 becomes 100, the label shows formatBigNum("100"), and
     * UpdateLikeNumEvent(100, 1) is posted so other screens can sync their counts.
     */
    override fun like() {
        likeNum++
        isLike = 1
        tv_praise_num.text = CommonUtils.formatBigNum(likeNum.toString())
        iv_praise.setImageResource(R.mipmap.icon_zan_s)
        EventBus.getDefault().post(UpdateLikeNumEvent(likeNum, isLike))
    }

    /**
     * Mirrors like: the count drops by one, the icon switches back, and the same event is posted
     * with isLike 0.
     */
    override fun unLike() {
        likeNum--
        isLike = 0
        tv_praise_num.text = CommonUtils.formatBigNum(likeNum.toString())
        iv_praise.setImageResource(R.mipmap.icon_zan_un)
        EventBus.getDefault().post(UpdateLikeNumEvent(likeNum, isLike))
    }

    override fun collect() {
        isCollect = 1
        iv_collect.setImageResource(R.mipmap.icon_collect_s)
    }

    override fun unCollect() {
        isCollect = 0
        iv_collect.setImageResource(R.mipmap.icon_collect_un)
    }

    override fun join() {
        isJoin = 1
        // RESULT_OK lets a caller that started this screen for a result know the join succeeded.
        setResult(RESULT_OK)
        tv_join.text = "已喜欢"
        tv_join.setTextColor(Color.parseColor("#333333"))
        tv_join.setBackgroundResource(R.drawable.bg_stoke_gray_4)
    }

    /**
     * Page 1 replaces the whole list and shows the empty image only when it has no rows. Later
     * pages are appended.
     */
    override fun getComments(bean: CommentListBean?) {
        tv_comment.text = "评论（" + bean?.page?.total + "）"
        if (page == 1) {
            if (bean?.page?.records?.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            commentListAdapter?.data?.clear()
            commentListAdapter?.notifyDataSetChanged()
            commentListAdapter?.setNewData(bean?.page?.records)
        } else {
            commentListAdapter?.addData(bean?.page?.records!!)
        }
        // A short page ends paging. With size 10, seven rows call loadMoreEnd, while ten rows call
        // loadMoreComplete so scrolling can request the next page.
        if (bean?.page?.records!!.size < size)
            commentListAdapter?.loadMoreEnd()
        else
            commentListAdapter?.loadMoreComplete()
    }

    /**
     * After a successful post the input is cleared and the list reloads from page 1, so the new
     * comment is shown.
     */
    override fun addComment(bean: BaseBean?) {
        et_comment.text.clear()
        page = 1
        presenter.getComments(intent.getLongExtra("id", 0), page, size)
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate too and again on every return to this screen, so a list refreshed
        // from page 1 replaces any pages loaded before.
        page = 1
        presenter.getComments(intent.getLongExtra("id", 0), page, size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_praise.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        tv_join.setOnClickListener(this)
        iv_comment.setOnClickListener(this)

        // The send icon is tinted one colour while the input has text and another while it is
        // empty.
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.blue_14beb8))
                } else {
                    iv_comment.setColorFilter(ContextCompat.getColor(context, R.color.theme_color_c8_ccc))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })
    }

    /**
     * Handles clicks from the views that initListener registered with this activity as their
     * listener.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            iv_back.id -> finish()
            iv_share.id -> {
                DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(value: String, index: Int) {
                        // Nothing is shared until getActivity has filled bean.
                        val id = bean?.result?.id ?: return
                        ShareUtils.getInstance(this@ActivityDetailActivity).shareUrl(
                            id.toInt(), TheatreType.Activities.type,
                            value, "资讯：" + bean?.result?.title, bean?.result?.shareUrl,
                            bean?.result?.picUrl, "峰剧场资讯宣传"
                        )
                    }

                })
                    .show()
            }
            iv_praise.id -> {
                // Likes are ignored until the item has loaded, because before that isLike still
                // holds its default value.
                if (bean?.result == null) return
                if (isLike == 1) {
                    presenter.unLike(intent.getLongExtra("id", 0))
                } else {
                    presenter.like(intent.getLongExtra("id", 0))
                }
            }
            iv_collect.id -> {
                // Sends the opposite of the current collect state. The collect and unCollect
                // callbacks then update isCollect.
                if (isCollect == 1) {
                    presenter.unCollect(intent.getLongExtra("id", 0))
                } else {
                    presenter.collect(intent.getLongExtra("id", 0))
                }
            }
            tv_join.id -> {
                // Joining only goes one way: once isJoin is 1 there is no request to undo it.
                if (isJoin == 0) {
                    presenter.join(intent.getLongExtra("id", 0))
                }
            }
            iv_comment.id -> {
                // Only an empty input is rejected with a toast. Text made only of spaces is still
                // sent.
                if (et_comment.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入评论内容")
                    return
                }
                presenter.addComment(intent.getLongExtra("id", 0), 0, et_comment.text.toString())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
