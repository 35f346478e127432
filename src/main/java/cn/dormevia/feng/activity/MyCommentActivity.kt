/*
 * Shows the user's own comments as a paged list under three tabs, asking the presenter for one
 * page at a time and receiving each page back in getMyComments. The tab, page and size fields are
 * shared by every request. Pull-to-refresh, switching tabs and a successful return from a child
 * screen opened with request code 44 all reset page to 1, so the next response replaces the list.
 * Scrolling to the end raises page, and that response is appended instead. Taps on list items open
 * the comment, refund or work-detail screens, or play media.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyCommentAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyCommentListBean
import cn.dormevia.feng.presenter.MyCommentPresenter
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.view.MyCommentView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector

import kotlinx.android.synthetic.main.activity_my_comment.*

class MyCommentActivity : BaseActivity<MyCommentPresenter>(), MyCommentView {

    private var adapter: MyCommentAdapter? = null
    // Selected tab: 0 for tv_wait, 1 for tv_has, 2 for tv_refund. It is sent with every request
    // and passed to the adapter through setType.
    private var tab = 0
    // Pages count from 1. A value of 1 tells getMyComments to replace the list rather than append
    // to it.
    private var page = 1
    // Page size for each request, also used to tell whether the last page has arrived.
    private var size = 10

    // Called with each loaded page. It stops the refresh spinner, then fills or extends the
    // adapter depending on page.
    override fun getMyComments(bean: MyCommentListBean?) {
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()

        // On the first page the records replace the whole list. Only here is the empty-state image
        // shown or hidden.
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
        // With size 10, a reply of 7 records calls loadMoreEnd and stops further load requests. A
        // reply of exactly 10 calls loadMoreComplete, so one more page can still be requested.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun initPresenter(): MyCommentPresenter {
        return MyCommentPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_comment)
        // Registers this activity with the base class. The matching finishActivity call is in
        // onDestroy.
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = MyCommentAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // Each branch reads the record at the tapped position from the adapter's current data.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            when {
                view.id == R.id.tv_delete || view.id == R.id.tv_comment_number -> {
                    // Both the delete and the comment-count views open the same screen with
                    // request code 44, so a RESULT_OK reply reloads the list.
                    startActivityForResult(
                        Intent(this, PublishVideoCommentActivity::class.java)
                            .putExtra("id", adapter?.data?.get(position)?.commentId)
                            .putExtra("price", CommonUtils.deleteRMBZero(adapter?.data?.get(position)?.price)), 44
                    )
                }
                view.id == R.id.tv_refund -> {
                    startActivityForResult(
                        Intent(this, RefundCommentActivity::class.java)
                            .putExtra("id",
                                adapter?.data?.get(position)?.commentId
                            ), 44
                    )
                }
                view.id == R.id.iv_video_ver1 || view.id == R.id.iv_video_hor1 -> {
                    PictureSelector.create(this)
                        .externalPictureVideo(adapter?.data?.get(position)?.videoUrl)
                }
                // These views play the record's content field, while the other media branches use
                // videoUrl.
                view.id == R.id.iv_video_ver2 || view.id == R.id.iv_video_hor2 -> {
                    PictureSelector.create(this)
                        .externalPictureVideo(adapter?.data?.get(position)?.content)
                }
                view.id == R.id.iv_play2 -> {
                    PictureSelector.create(this)
                        .externalPictureVideo(adapter?.data?.get(position)?.videoUrl)
                }
                view.id == R.id.iv_play3 -> {
                    PictureSelector.create(this)
                        .externalPictureVideo(adapter?.data?.get(position)?.videoUrl)
                }
                // Opens the detail screen by the record's id rather than its commentId. It is
                // started without a result, so returning from it does not reload the list.
                view.id == R.id.cl_info2 || view.id == R.id.cl_info3 -> startActivity(
                    Intent(this, MyWorkDetailActivity::class.java)
                        .putExtra("id", adapter?.data?.get(position)?.id)
                )
            }
        }
        // Bound to rv. It raises page before requesting, so the reply is appended.
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                presenter.getMyComment(page, size, tab)
            }
        }, rv)
        // Resetting page to 1 makes the reply replace the current list.
        srl.setOnRefreshListener {
            page = 1
            presenter.getMyComment(page, size, tab)
        }
        // Gives the adapter the current tab before the first request is made.
        adapter?.setType(tab)
        presenter.getMyComment(page, size, tab)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_has.setOnClickListener(this)
        tv_wait.setOnClickListener(this)
        tv_refund.setOnClickListener(this)
    }

    // Switching tabs returns early if that tab is already selected, so no reload happens.
    // Otherwise the selected label gets white text on the rounded background, the other two get
    // grey text with no background, and page goes back to 1 before the request.
    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
            R.id.tv_wait -> {
                if (tab == 0) return
                tab = 0
                adapter?.setType(tab)
                tv_wait.setTextColor(Color.parseColor("#ffffff"))
                tv_wait.setBackgroundResource(R.drawable.bg_round_cyna_4)
                tv_has.setTextColor(Color.parseColor("#333333"))
                tv_has.background = null
                tv_refund.setTextColor(Color.parseColor("#333333"))
                tv_refund.background = null
                page = 1
                presenter.getMyComment(page, size, tab)
            }
            R.id.tv_has -> {
                if (tab == 1) return
                tab = 1
                adapter?.setType(tab)
                tv_wait.setTextColor(Color.parseColor("#333333"))
                tv_wait.background = null
                tv_has.setTextColor(Color.parseColor("#ffffff"))
                tv_has.setBackgroundResource(R.drawable.bg_round_cyna_4)
                tv_refund.setTextColor(Color.parseColor("#333333"))
                tv_refund.background = null
                page = 1
                presenter.getMyComment(page, size, tab)
            }
            R.id.tv_refund -> {
                if (tab == 2) return
                tab = 2
                adapter?.setType(tab)
                tv_wait.setTextColor(Color.parseColor("#333333"))
                tv_wait.background = null
                tv_has.setTextColor(Color.parseColor("#333333"))
                tv_has.background = null
                tv_refund.setTextColor(Color.parseColor("#ffffff"))
                tv_refund.setBackgroundResource(R.drawable.bg_round_cyna_4)
                page = 1
                presenter.getMyComment(page, size, tab)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to request code 44 reloads the current tab from page 1.
        if (resultCode == RESULT_OK && requestCode == 44) {
            page = 1
            presenter.getMyComment(page, size, tab)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the addActivity registration made in onCreate.
        finishActivity(this)
    }
}
