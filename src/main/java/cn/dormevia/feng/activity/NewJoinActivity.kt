/*
 * Shows a paged list of newly joined users with pull-to-refresh and load-more, and lets the viewer
 * follow or unfollow a user from a row or open that user's profile. Requests go out through
 * NewJoinPresenter, and its results come back through the getNewJoin, follow and cancelFollow
 * callbacks. The activity shares page, size, followPos and followId between its listeners and
 * those callbacks. A follow tap records the row's id before sending the request, so the callback
 * can find the row by id. Opening a profile records the position, so onActivityResult can write
 * the returned follow state back into that row.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.NewJoinAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.presenter.NewJoinPresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.NewJoinView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_new_join.*

class NewJoinActivity : BaseActivity<NewJoinPresenter>(), NewJoinView {

    // One-based page number. Refresh resets it to 1 and load-more increments it, and getNewJoin
    // treats page 1 as a full replacement of the list.
    private var page = 1
    // Page size sent with every request, and also the threshold getNewJoin uses to decide that
    // paging has ended.
    private var size = 10
    private var adapter: NewJoinAdapter? = null
    // Adapter position of the last tapped row, read only by onActivityResult. It stays -1 until a
    // row is tapped.
    private var followPos = -1
    // Id of the user that the latest follow toggle acts on, read by follow and cancelFollow.
    private var followId: Long? = null

    override fun getNewJoin(bean: HomeUserListBean?) {
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        // Page 1 comes from the initial load or a refresh, so it replaces the list. Later pages
        // are appended.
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
        // Fewer records than a full page means there is nothing more to load
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            // A page of exactly size records keeps load-more enabled. When the total is a multiple
            // of 10, one extra request is made, and its short result ends paging.
            adapter?.loadMoreComplete()
        }
    }

    override fun follow() {
        // Sets the row whose id was recorded in followId when the request was made, then redraws
        // the whole list.
        val pos = followRow()
        if (pos >= 0) {
            adapter?.data?.get(pos)?.isFollow = 1
            adapter?.notifyDataSetChanged()
        }
    }

    override fun cancelFollow() {
        val pos = followRow()
        if (pos >= 0) {
            adapter?.data?.get(pos)?.isFollow = 0
            adapter?.notifyDataSetChanged()
        }
    }

    private fun followRow(): Int {
        // Returns -1 when the adapter is null or no row has the recorded id, for example after a
        // refresh removed that user. In that case follow and cancelFollow change nothing.
        return adapter?.data?.indexOfFirst { it?.id == followId } ?: -1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Applies only to the profile screen opened below with request code 991, when it returns
        // result code 200. The row index is followPos as it was captured at tap time.
        if (resultCode == 200 && requestCode == 991) {
            adapter?.data?.get(followPos)?.isFollow = data?.getIntExtra("isFollow", 0)!!
            adapter?.notifyItemChanged(followPos)
        }
    }

    override fun initPresenter(): NewJoinPresenter {
        return NewJoinPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_join)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = NewJoinAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // The follow button toggles the follow state. A tap on the avatar or the row container
        // opens a profile.
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                when {
                    view.id == R.id.tv_btn -> {
                        followPos = position
                        // The id is what the follow and cancelFollow callbacks use to locate the
                        // row once the request completes.
                        followId = this@NewJoinActivity.adapter?.data?.get(position)?.id
                        // An isFollow of 0 means the user is not followed yet, so a follow is
                        // sent. Any other value sends a cancel.
                        if (this@NewJoinActivity.adapter?.data?.get(position)?.isFollow == 0) {
                            presenter.follow(this@NewJoinActivity.adapter?.data?.get(position)?.id!!)
                        } else {
                            presenter.cancelFollow(this@NewJoinActivity.adapter?.data?.get(position)?.id!!)
                        }
                    }
                    view.id == R.id.iv_head || view.id == R.id.cl -> {
                        followPos = position
                        val data = this@NewJoinActivity.adapter?.data?.get(position)?.id
                        // Tapping one's own avatar opens the "mine" tab instead of the other-user page
                        if (data!! == UserConfig.getId()) {
                            startActivity(
                                Intent(
                                    this@NewJoinActivity,
                                    MainActivity::class.java
                                ).putExtra("type", "mine")
                            )
                        } else {
                            startActivityForResult(
                                Intent(
                                    this@NewJoinActivity,
                                    OtherActivity::class.java
                                ).putExtra("id", this@NewJoinActivity.adapter?.data?.get(position)?.id!!),
                                991
                            )
                        }
                    }
                }
            }

        })
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is advanced before the request, so the request asks for the next page.
                page++
                presenter.getNewJoin(page, size, 0)
            }
        }, rv)
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting the page to 1 makes getNewJoin replace the list rather than append to
                // it.
                page = 1
                presenter.getNewJoin(page, size, 0)
            }
        })
        // Initial load of the first page, made once the adapter and listeners are in place.
        presenter.getNewJoin(page, size, 0)
    }

    override fun onResume() {
        super.onResume()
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
}
