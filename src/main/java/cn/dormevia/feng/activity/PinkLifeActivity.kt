/*
 * Shows a paged, pull-to-refresh list of users from NewJoinPresenter and lets the user follow or
 * unfollow each one or open their profile. The list state lives in page, size and the adapter, and
 * followPos carries the tapped row from the click handler to the presenter callbacks follow,
 * cancelFollow and onActivityResult. Refresh resets page to 1 and load-more increments it, and
 * getNewJoin either replaces or appends rows depending on that page.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.PinkLifeAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.presenter.NewJoinPresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.NewJoinView

import kotlinx.android.synthetic.main.activity_pink_life.*

class PinkLifeActivity : BaseActivity<NewJoinPresenter>(), NewJoinView {

    // Page index sent to the presenter, starting at 1; getNewJoin treats page 1 as a fresh list.
    private var page = 1
    // Requested page size, also the threshold used to decide that no more pages exist.
    private var size = 10

    private var adapter: PinkLifeAdapter? = null

    // Row last tapped for follow or profile, starting at -1; it must be set before the presenter
    // or the profile screen answers, because the callbacks read it.
    private var followPos=-1

    override fun getNewJoin(bean: HomeUserListBean?) {
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        // On the first page, the new records replace the whole list and the empty image reflects
        // whether any rows remain.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            bean?.page?.records?.let { adapter?.addData(it) }
        }
        // A short page ends paging, for example 7 records against a size of 10 calls loadMoreEnd,
        // while a full 10 lets the adapter ask for the next page.
        if ((bean?.page?.records?.size ?: 0) < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun follow() {
        // Marks the tapped row as followed once the presenter reports success.
        adapter?.data?.get(followPos)?.isFollow=1
        adapter?.notifyDataSetChanged()

    }

    override fun cancelFollow() {
        adapter?.data?.get(followPos)?.isFollow=0
        adapter?.notifyDataSetChanged()
    }

    override fun initPresenter(): NewJoinPresenter {
        return NewJoinPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pink_life)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 200) {
            if (requestCode == 991) {
                // A profile opened with request 991 that returns result 200 sends back its follow
                // state, which is copied into the row saved in followPos, defaulting to 0 when the
                // extra is absent.
                adapter?.data?.get(followPos)?.isFollow=data!!.getIntExtra("isFollow",0)
                adapter?.notifyItemChanged(followPos)
            }
        }


    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = PinkLifeAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        adapter!!.setOnItemChildClickListener { _, view, position ->
            when {
                view.id == R.id.tv_btn -> {
                    followPos=position
                    // A row whose isFollow is 0 triggers follow; any other value triggers
                    // cancelFollow.
                    if (adapter!!.data!![position] != null && adapter!!.data!![position]!!.isFollow == 0) {
                        presenter.follow(adapter!!.data!![position]!!.id!!)
                    } else {
                        presenter.cancelFollow(
                            adapter!!.data!![position]!!.id!!
                        )
                    }
                }
                view.id == R.id.iv_portrait || view.id == R.id.iv_user_head -> {
                    followPos=position
                    // Tapping one's own avatar opens MainActivity with type "mine" instead of the
                    // other-user screen.
                    if (adapter!!.data!![position]!!.id!! == UserConfig.getId()) {
                        startActivity(
                            Intent(this, MainActivity::class.java).putExtra(
                                "type",
                                "mine"
                            )
                        )
                    } else {
                        // Request code 991 ties the profile result back to onActivityResult.
                        startActivityForResult(
                            Intent(this, OtherActivity::class.java)
                                .putExtra("id", adapter!!.data!![position]!!.id!!), 991
                        )
                    }
                }
            }
        }


        adapter?.setOnLoadMoreListener({
            page += 1
            presenter.getNewJoin(page, size, 1)
        }, rv)
        // Pull-to-refresh restarts from page 1 so getNewJoin replaces the list.
        srl.setOnRefreshListener {
            page = 1
            presenter.getNewJoin(page, size, 1)
        }
        // Loads the first page as soon as the screen is set up.
        presenter.getNewJoin(page, size, 1)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
