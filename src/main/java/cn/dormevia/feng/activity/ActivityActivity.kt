/*
 * Shows a paged list of events in a RecyclerView and lets the user join, like, share or open each
 * one. The presenter fetches pages and calls back into this view, and its join, like and unLike
 * callbacks update the row at clickPos. Each row child click stores its position in clickPos
 * first, so those callbacks, the detail-screen result and the like event all act on the last
 * clicked row. Pull-to-refresh resets page to 1 and load-more increases it, and the EventBus
 * registration made in initView is undone in onDestroy.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.ActivityAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ActivityListBean
import cn.dormevia.feng.presenter.ActivityPresenter
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.view.ActivityView
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType

import kotlinx.android.synthetic.main.activity_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 活动
 */
class ActivityActivity : BaseActivity<ActivityPresenter>(), ActivityView {

    /**
     * One-based page counter: page 1 replaces the list contents, any higher page appends to them.
     */
    private var page = 1
    /**
     * Used both as the requested page size and as the threshold for detecting the final page.
     */
    private var size = 10
    var adapter: ActivityAdapter? = null
    /**
     * Stays -1 until the first row child click, and every callback below indexes the adapter data
     * with it.
     */
    var clickPos = -1

    override fun join() {
        adapter?.data?.get(clickPos)?.isJoin = 1
        adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike join(), this also stores the participant count returned by the server and refreshes
     * only the affected row.
     */
    override fun join(num: Int) {
        adapter?.data?.get(clickPos)?.isJoin = 1
        adapter?.data?.get(clickPos)?.joinNumber = num
        adapter?.notifyItemChanged(clickPos)
    }


    override fun like() {
        adapter?.data?.get(clickPos)?.isLike = 1
        // The count is adjusted locally instead of being reloaded, so 4 likes become 5.
        adapter?.data?.get(clickPos)?.likeNumber = 1 + adapter?.data?.get(clickPos)?.likeNumber!!
        adapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike = 0
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }

    /**
     * Stops the refresh spinner, then replaces or appends the records depending on page, showing
     * the empty image only when page 1 has no rows.
     */
    override fun getActivityList(bean: ActivityListBean?) {
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // A short page marks the end of the data: with size 10, a page of 7 records ends loading,
        // while a full page of 10 allows another load.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun initPresenter(): ActivityPresenter {
        return ActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        initTextStyle(tv_title_name)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = ActivityAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        adapter?.setOnItemChildClickListener { _, view, position ->
            clickPos = position
            when {
                view.id == R.id.tv_btn -> {
                    if (adapter?.data?.get(position) != null) {
                        // A join request is sent only while isJoin is 0, so tapping the button on
                        // a joined row does nothing.
                        if (adapter?.data?.get(position)?.isJoin == 0) {
                            presenter.join(adapter?.data?.get(position)?.id!!)
                        }
                    }
                }
                view.id == R.id.cl_item -> {
                    // Request code 11 is matched in onActivityResult to mark this row as joined
                    // when the detail screen returns RESULT_OK.
                    startActivityForResult(Intent(this, ActivityDetailActivity::class.java).putExtra("id", adapter?.data?.get(position)?.id!!), 11)
                }
                view.id == R.id.iv_zan || view.id == R.id.tv_zan_number -> {
                    if (adapter?.data?.get(position) != null) {
                        // Acts as a toggle: isLike 0 sends like and any other value sends unLike.
                        if (adapter?.data?.get(position)?.isLike == 0) {
                            presenter.like(adapter?.data?.get(position)?.id!!)
                        } else {
                            presenter.unLike(adapter?.data?.get(position)?.id!!)
                        }
                    } else {
                        presenter.unLike(adapter?.data?.get(position)?.id!!)
                    }
                }
                view.id == R.id.iv_share_to -> {
                    val activityBean = adapter?.data?.get(position)
                    DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(s: String, type: Int) {
                            // The share target string chosen in the dialog is passed on together
                            // with this row's id, title, share link and picture.
                            ShareUtils.getInstance(this@ActivityActivity).shareUrl(activityBean?.id?.toInt()!!, TheatreType.Activities.type, s, "资讯：${activityBean?.title}", activityBean?.shareUrl, activityBean?.picUrl, "示例平台资讯宣传")
                        }
                    }).show()
                }
            }
        }
        // The page number is incremented before the request, so getActivityList appends its
        // result.
        adapter?.setOnLoadMoreListener({
            page++
            presenter.getActivityList(page, size)
        }, rv)
        srl.setOnRefreshListener {
            // Resetting to page 1 makes getActivityList replace the list rather than append to it.
            page = 1
            presenter.getActivityList(page, size)
        }
        presenter.getActivityList(page, size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == 11) {
                // The row is marked as joined locally without another server call.
                adapter?.data?.get(clickPos)?.isJoin = 1
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    /**
     * Overwrites the like state and count of the row at clickPos with the values carried by the
     * event, then refreshes that row only.
     */
    @Subscribe
    fun getUpdateLikeNum(e: UpdateLikeNumEvent) {
        adapter?.data?.get(clickPos)?.isLike = e.isLike
        adapter?.data?.get(clickPos)?.likeNumber = e.num
        adapter?.notifyItemChanged(clickPos)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initView, so this screen no longer receives events after
        // it is destroyed.
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

}
