/*
 * Shows a paged, pull-to-refresh list of activities in a RecyclerView and sends item button taps
 * (join, like or unlike, open details, share) to the presenter. Pages come back through
 * getActivityList, which replaces the list on page 1 and appends on later pages. clickPos
 * remembers the tapped row, so the join, like and unLike callbacks can update that row once the
 * presenter answers. Coming back from the detail screen and each onResume reset to page 1 and
 * reload.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.ActivityDetailActivity
import cn.dormevia.feng.adapter.ActivityAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.ActivityListBean
import cn.dormevia.feng.presenter.CollectActivityPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.CollectActivityView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 我的收藏-活动
 */
class CollectActivityFragment : BaseFragment<CollectActivityPresenter>(), CollectActivityView {
    /**
     * Stays null until initFragment creates it.
     */
    var adapter: ActivityAdapter? = null
    /**
     * Page number counted from 1. getActivityList reads it to choose between replacing and
     * appending rows.
     */
    private var page = 1
    /**
     * Rows asked for per page, and also the limit that marks the last page.
     */
    private var size = 10
    /**
     * Index of the last tapped row, -1 before any tap. join, like and unLike write to this row, so
     * they depend on a tap having set it first.
     */
    var clickPos = -1

    override fun createPresenter(): CollectActivityPresenter {
        return CollectActivityPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = ActivityAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        // clickPos is set before checking which child view was tapped, so each later presenter
        // callback knows its row.
        adapter!!.setOnItemChildClickListener { adapter3: BaseQuickAdapter<Any, BaseViewHolder>, view1: View, i: Int ->
            clickPos = i
            if (view1.id == R.id.tv_btn) {
                // The join request goes out only when isJoin is 0, so tapping a row that is
                // already joined sends nothing.
                if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[i] != null && adapter!!.getData()[i].isJoin == 0) {
                    presenter.join(adapter!!.getData()[i].id)
                }
            } else if (view1.id == R.id.iv_video) {
                // onActivityResult matches request code 11 to reload the list when this screen
                // returns.
                startActivityForResult(
                    Intent(activity, ActivityDetailActivity::class.java)
                        .putExtra("id", adapter!!.getData()[i].id), 11
                )
            } else if (view1.id == R.id.iv_collect || view1.id == R.id.iv_like || view1.id == R.id.iv_zan) {
                // Acts as a toggle: isLike 0 sends like, any other value falls through to unLike,
                // and the return keeps both from being sent.
                if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[i] != null && adapter!!.getData()[i].isLike == 0) {
                    presenter.like(adapter!!.getData()[i].id)
                    return@setOnItemChildClickListener
                }
                presenter.unLike(adapter!!.getData()[i].id)
            } else if (view1.id == R.id.iv_share) {
                // The item is captured now because the share callback runs later, when the dialog
                // reports a choice.
                val activityItem = if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[i] != null)
                    adapter!!.getData()[i]
                else null
                DialogUtils.getInstance().shareDialog(activity, DialogUtils.StringCallBack1 { str: String?, i1: Int ->
                    ShareUtils.getInstance(context).shareUrl(
                        activityItem?.id!!.toInt(), TheatreType.Activities.type, str,
                        "资讯：" + activityItem.title, activityItem.shareUrl, activityItem.picUrl, "星河演艺资讯宣传"
                    )
                }).show()
            }
        }
        adapter?.setOnLoadMoreListener(
            {
                // page goes up before the request, so the response sees a page above 1 and
                // appends.
                page++
                presenter.getActivityList(page, size)
            }, requireView().findViewById<RecyclerView>(R.id.rv)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener { onRefresh() }
        presenter.getActivityList(page, size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11) {
            onRefresh()
        }
    }

    /**
     * Putting page back to 1 makes the next response replace the whole list rather than append to
     * it.
     */
    private fun onRefresh() {
        page = 1
        presenter.getActivityList(page, size)
    }

    override fun onResume() {
        super.onResume()
        page = 1
        presenter.getActivityList(page, size)
    }

    /**
     * Example with size 10: page 1 with 0 records shows iv_empty. A page with 7 records calls
     * loadMoreEnd, and a full page of 10 calls loadMoreComplete, which lets another load start.
     */
    override fun getActivityList(activityListBean: ActivityListBean?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        adapter?.notifyDataSetChanged()
        if (page == 1) {
            adapter?.setNewData(activityListBean?.page?.records)
            if (adapter?.data?.size!! == 0) {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }
        } else {
            adapter?.addData(activityListBean?.page?.records!!)
        }
        if (activityListBean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun join() {
        if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[clickPos] != null) {
            adapter!!.getData()[clickPos].isJoin = 1
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * This overload also stores the join count from the presenter, and it redraws only the tapped
     * row.
     */
    override fun join(num: Int) {
        if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[clickPos] != null) {
            adapter!!.getData()[clickPos].isJoin = 1
            adapter!!.getData()[clickPos].joinNumber = num
        }
        adapter?.notifyItemChanged(clickPos)
    }

    override fun like() {
        if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[clickPos] != null) {
            adapter!!.getData()[clickPos].isLike = 1
            // The count is changed locally by one rather than reloaded. unLike lowers it by one
            // the same way.
            adapter!!.getData()[clickPos].likeNumber =
                adapter!!.getData()[clickPos].likeNumber + 1
        }
        adapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        if (adapter != null && adapter!!.getData() != null && adapter!!.getData()[clickPos] != null) {
            adapter!!.getData()[clickPos].isLike = 0
            adapter!!.getData()[clickPos].likeNumber =
                adapter!!.getData()[clickPos].likeNumber - 1
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showToast(obj: Any?) {}
}
