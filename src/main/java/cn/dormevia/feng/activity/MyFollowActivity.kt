/*
 * Shows the current user's followed users as a paged list that supports refreshing and loading
 * more. The presenter reports each page through getMyFollow. The first page replaces the list and
 * later pages are appended. Tapping a row's button records the row in followPos and then asks the
 * presenter to follow or unfollow that user. The follow and cancelFollow callbacks then update
 * that same row. Shared state: page, size and followPos.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.PinkLifeAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.presenter.MyFollowPresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyFollowView

/**
 * 我的关注
 */
class MyFollowActivity : BaseActivity<MyFollowPresenter>(), MyFollowView {
    /**
     * Created in initView, so it is null until onCreate has run.
     */
    private var adapter: PinkLifeAdapter? = null
    /**
     * Page numbers start at 1. A refresh resets this to 1, and each load-more request increments
     * it before asking the presenter.
     */
    private var page = 1
    /**
     * Also serves as the end-of-list threshold: a page with fewer records than this means there
     * are no more pages.
     */
    private var size = 10
    /**
     * Stays -1 until a row's button is tapped, so follow and cancelFollow rely on a tap having set
     * it first.
     */
    private var followPos = -1
    override fun getMyFollow(bean: HomeUserListBean?) {
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        adapter?.notifyDataSetChanged()
        // Assumes the response, its page and its records are non-null. This count is reused below
        // for the end-of-list check.
        val data = bean!!.page!!.records!!.size
        // every entry in this list is already followed
        for (i in 0 until data) {
            bean.page?.records?.get(i)?.isFollow = 1
        }
        // Only the first page replaces the list, and only then is the empty image shown or hidden.
        if (page == 1) {
            adapter?.setNewData(bean.page?.records)
            if (adapter!!.data.size  == 0) {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }
        } else {
            adapter?.addData(bean.page!!.records!!)
        }
        // For example, 7 records with size 10 ends loading. Exactly 10 records allows another
        // request, which may return 0 and end it then.
        if (data < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun follow() {
        // Updates only the local flag for the tapped row once the presenter reports success, then
        // redraws the whole list.
        adapter?.data?.get(followPos)?.isFollow = 1
        adapter?.notifyDataSetChanged()
    }

    override fun cancelFollow() {
        adapter?.data?.get(followPos)?.isFollow = 0
        adapter?.notifyDataSetChanged()
    }

    override fun initPresenter() = MyFollowPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_follow)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById<TextView>(R.id.tv_title))
        findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = PinkLifeAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        adapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_btn) {
                followPos = position
                // A flag of 0 means the user is not followed yet; any other value triggers
                // unfollowing.
                if (adapter?.data?.get(position)?.isFollow == 0) {
                    presenter.follow(adapter?.data?.get(position)?.targetUserId!!)
                } else {
                    presenter.cancelFollow(adapter?.data?.get(position)?.targetUserId!!)
                }
            } else if (view.id == R.id.iv_head || view.id == R.id.iv_user_head) {
                // Tapping your own avatar opens the main screen's "mine" tab instead of another
                // user's profile.
                if (adapter?.data?.get(position)?.targetUserId!! == UserConfig.getId()) {
                    startActivity(
                        Intent(
                            this,
                            MainActivity::class.java
                        ).putExtra("type", "mine")
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            OtherActivity::class.java
                        ).putExtra("id", adapter?.data?.get(position)?.targetUserId!!)
                    )
                }
            }
        }
        // The page is advanced before the request, so the next page is the one fetched.
        adapter?.setOnLoadMoreListener({
            page++
            presenter.getMyFollow(page, size)
        }, findViewById(R.id.rv))
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            page = 1
            presenter.getMyFollow(page, size)
        }
        // Starts with the first page as soon as the view is set up.
        presenter.getMyFollow(page, size)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        if (v != null) {
            when (v.id) {
                com.aliyun.player.alivcplayerexpand.R.id.iv_back -> finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addActivity in onCreate.
        finishActivity(this)
    }
}
