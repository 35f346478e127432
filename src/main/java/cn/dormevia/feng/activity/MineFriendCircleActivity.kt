/*
 * Shows the user's own published posts as a paged list with pull-to-refresh and load-more. Each
 * trigger (first load, swipe refresh, load-more and onResume) sets the shared page counter and
 * asks the presenter for that page. The presenter answers through getMinePublish, which replaces
 * the list for page 1 and appends for later pages. It then decides whether more pages may exist.
 * Child-view clicks on an item open its detail, show why review failed, or play its video.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MineFriendCircleAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MinePublishBean
import cn.dormevia.feng.presenter.MineFriendCirclePresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.view.MineFriendCircleView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector

import kotlinx.android.synthetic.main.activity_mine_friend_circle.*

/**
 * 功能描述: 我的朋友圈列表
 */
class MineFriendCircleActivity :
    BaseActivity<MineFriendCirclePresenter>(),
    MineFriendCircleView {

    override fun initPresenter(): MineFriendCirclePresenter {
        return MineFriendCirclePresenter(this)
    }

    // 1-based page number shared by every request; refresh and onResume reset it to 1, load-more
    // increments it before asking.
    private var page = 1
    // Page size sent with each request and also the threshold getMinePublish uses to decide that
    // the last page has arrived.
    private var size = 10
    private var mineFriendCircleAdapter: MineFriendCircleAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine_friend_circle)

        // Registers this screen with the base class; paired with finishActivity in onDestroy.
        addActivity(this)

        initView(savedInstanceState)

        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        mineFriendCircleAdapter = MineFriendCircleAdapter()
        rv.adapter = mineFriendCircleAdapter
        mineFriendCircleAdapter?.onItemChildClickListener =
            object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    position: Int
                ) {
                    // The item's id is passed to the detail screen under the "id" extra.
                    if (view!!.id == R.id.rl_content || view.id == R.id.ll_root) {//点击item详情
                        startActivity(
                            Intent(
                                this@MineFriendCircleActivity,
                                FriendCircleDetailActivity::class.java
                            ).putExtra(
                                "id",
                                mineFriendCircleAdapter?.data?.get(position)?.id
                            )
                        )
                    } else if (view.id == R.id.ll_examine_failed) {//审核失败原因
                        // The item's reason text is shown in a single-button dialog titled as a
                        // failed review.
                        DialogUtils.getInstance().sureOneBtnDialog(
                            this@MineFriendCircleActivity,
                            "审核不通过",
                            mineFriendCircleAdapter?.data?.get(position)?.reason
                        ).show()
                    } else if (view.id == R.id.iv_cover || view.id == R.id.iv_play || view.id == R.id.iv_video_cover || view.id == R.id.iv_video_play) {//查看视频
                        // All four cover/play views hand the item's files to PictureSelector's
                        // external video viewer.
                        PictureSelector.create(this@MineFriendCircleActivity)
                            .externalPictureVideo(mineFriendCircleAdapter?.data?.get(position)?.files)
                    }
                }
            }
        mineFriendCircleAdapter?.setOnLoadMoreListener(object : RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Incrementing before the request means getMinePublish sees page > 1 and appends
                // rather than replaces.
                page += 1
                presenter.getMinePublish(page, size)
            }
        }, rv)
        srl.setOnRefreshListener {
            page = 1
            presenter.getMinePublish(page, size)
        }

        presenter.getMinePublish(page, size)
    }

    // Example with size 10: page 1 returning 10 records replaces the list and keeps load-more
    // open, and page 2 returning 4 appends them and ends load-more. An empty page 1 shows
    // iv_empty. A null bean, page or records list throws here because of the !! assertions.
    override fun getMinePublish(bean: MinePublishBean?) {
        srl.isRefreshing = false
        if (page == 1) {
            if (bean?.page!!.records!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            mineFriendCircleAdapter?.setNewData(bean.page?.records)
        } else {
            mineFriendCircleAdapter?.addData(bean!!.page?.records!!)
        }
        // A page shorter than size ends load-more. A page of exactly size records leaves it open,
        // so one further request is made, which returns fewer records.
        if (bean!!.page!!.records!!.size < size) {
            mineFriendCircleAdapter?.loadMoreEnd()
        } else {
            mineFriendCircleAdapter?.loadMoreComplete()
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Every return to the foreground reloads from the first page and replaces the list,
        // unless a later page is still being loaded.
        if (mineFriendCircleAdapter?.isLoading != true) {
            page = 1
            presenter.getMinePublish(page, size)
        }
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
