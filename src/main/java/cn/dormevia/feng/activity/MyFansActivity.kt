/*
 * Shows a paged list of the current user's fans, with pull-to-refresh, load-more scrolling and a
 * follow toggle on each row. The activity asks MyFansPresenter for a page, and the presenter
 * answers through the MyFansView callbacks getMyFans, follow and cancelFollow. The page field is
 * shared by the refresh, load-more and result paths: page 1 replaces the list and later pages
 * append. followPos carries the tapped row from the click handler to the follow callbacks, so
 * those callbacks expect a prior tap.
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
import cn.dormevia.feng.presenter.MyFansPresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyFansView

class MyFansActivity : BaseActivity<MyFansPresenter>(), MyFansView {

    private var adapter: PinkLifeAdapter? = null
    /**
     * Page number sent to the presenter; reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private var page = 1
    /**
     * Page size; a returned page shorter than this marks the end of the data.
     */
    private var size = 10
    override fun getMyFans(bean: HomeUserListBean?) {
        val srl = findViewById<SwipeRefreshLayout>(R.id.srl)
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()

        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter!!.data.size == 0) {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }

        // With size 10, a page of 7 records calls loadMoreEnd, which ends load-more; a full page
        // of 10 keeps it enabled.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    /**
     * Row index of the last tapped follow button, read by follow and cancelFollow; -1 until a tap.
     */
    private var followPos = -1
    override fun follow() {
        adapter?.data?.get(followPos)?.isFollow = 1
        adapter?.notifyDataSetChanged()
    }

    override fun cancelFollow() {
        adapter?.data?.get(followPos)?.isFollow = 0
        adapter?.notifyDataSetChanged()
    }

    override fun initPresenter(): MyFansPresenter {
        return MyFansPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById<TextView>(R.id.tv_title))
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = PinkLifeAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)

        adapter!!.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_btn) {
                followPos = position
                // isFollow 0 means not followed, so the tap sends a follow request; any other
                // value sends cancelFollow.
                if (adapter?.data?.get(position)?.isFollow == 0) {
                    presenter.follow(adapter?.data?.get(position)?.id!!)
                    return@setOnItemChildClickListener
                }
                presenter.cancelFollow(adapter?.data?.get(position)?.id!!)
            } else if (view.id == R.id.iv_item) {
                val id = adapter?.data?.get(position)?.id!!
                // Tapping the signed-in user's own avatar opens MainActivity with type "mine"
                // rather than OtherActivity.
                if (id == UserConfig.getId()) {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                } else {
                    startActivity(
                        Intent(this, OtherActivity::class.java).putExtra(
                            "id",
                            adapter?.data?.get(position)?.id!!
                        )
                    )
                }
            }
        }

        adapter?.setOnLoadMoreListener({
            // Advanced before the request, so the result reaches getMyFans with page above 1 and
            // is appended.
            page++
            presenter.getMyFans(page, size)
        }, findViewById<RecyclerView>(R.id.rv))

        val srl = findViewById<SwipeRefreshLayout>(R.id.srl)
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                presenter.getMyFans(page, size)
            }
        })

        presenter.getMyFans(page, size)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            com.aliyun.player.alivcplayerexpand.R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate.
        finishActivity(this)
    }
}
