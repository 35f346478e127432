/*
 * Shows a paged, pull-to-refresh list of activities fetched through
 * `CollectActivityPresenter.getLikeActivityList` and lets the user join, like or unlike, share or
 * open each one. A tap on an item's child view records its position in `clickPos` and then calls
 * the presenter. The presenter's callbacks (`join`, `like`, `unLike`) update the row at that
 * stored position locally and do not reload the list. `page` and `size` are shared by the refresh,
 * load-more and result paths.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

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

import kotlinx.android.synthetic.main.fragment_like.*

class LikeActivityFragment : BaseFragment<CollectActivityPresenter>(),CollectActivityView {
    private var adapter: ActivityAdapter? = null
    // A value of 1 means the next result replaces the list. Load-more increments it and
    // pull-to-refresh resets it to 1.
    private var page: Int = 1
    // Used both as the request page size and as the threshold for detecting the last page.
    private var size: Int = 10
    // Stays -1 until an item child is clicked, so the view callbacks depend on a click having set
    // it first.
    private var clickPos: Int = -1

    override fun join() {
        adapter?.data?.get(clickPos)?.isJoin = 1
        adapter?.notifyDataSetChanged()
    }

    // Also stores the returned participant count and redraws only that row.
    override fun join(num: Int) {
        adapter?.data?.get(clickPos)?.isJoin = 1
        adapter?.data?.get(clickPos)?.joinNumber = num
        adapter?.notifyItemChanged(clickPos)
    }

    override fun like() {
        adapter?.data?.get(clickPos)?.isLike = 1
        // Adjusts the cached count by one (for example 5 becomes 6) instead of refetching it.
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! + 1
        adapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike = 0
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }
    override fun getActivityList(bean: ActivityListBean?){
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        // The first page replaces the data and shows the empty image when no records arrived;
        // later pages are appended.
        if (page == 1){     //刷新
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! == 0){
                iv_empty.visibility = View.VISIBLE
            }else{
                iv_empty.visibility = View.GONE
            }
        }else{      //加载
            adapter?.addData(bean?.page?.records!!)
        }
        // A short page ends paging. With `size` 10, receiving 7 records calls `loadMoreEnd`, while
        // receiving 10 allows another load.
        if (bean?.page?.records?.size!! < size){
            adapter?.loadMoreEnd()
        }else{
            adapter?.loadMoreComplete()
        }
    }

    override fun showToast(any: Any?) {}
    override fun createPresenter(): CollectActivityPresenter {
        return CollectActivityPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = ActivityAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        adapter!!.showBtnType = false
        adapter!!.setOnItemChildClickListener{ _, view, position ->
            clickPos = position
            when(view.id){
                R.id.tv_btn -> {
                    // A join request is sent only when the item is not already joined; otherwise
                    // the tap does nothing.
                    if (adapter?.data?.get(position)?.isJoin == 0){
                        presenter.join(adapter?.data?.get(position)?.id!!)
                    }

                }
                R.id.ll_share -> {
                    val bean = adapter?.data?.get(position)
                    DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1 {
                        // The dialog supplies `s`, which is passed to `shareUrl` along with the
                        // item's id, title, share URL and picture.
                        override fun onCallBack(s: String, type: Int) {
                            ShareUtils.getInstance(context).shareUrl(
                                bean?.id?.toInt()!!,
                                TheatreType.Activities.type,
                                s,
                                "活动：${bean?.title}",
                                bean?.shareUrl,
                                bean?.picUrl,
                                "峰剧场资讯宣传"
                            )
                        };
                    }).show()
                }
                R.id.ll_btn, R.id.cl_item -> {
                    // Opens the detail screen for this item's id with request code 11.
                    startActivityForResult(
                        Intent(
                            activity,
                            ActivityDetailActivity::class.java
                        ).putExtra("id", adapter?.data?.get(position)?.id!!), 11
                    )
                }
                R.id.ll_like, R.id.tv_name, R.id.iv_zan -> {
                    // Toggles the like state: an unliked item is liked, and any other value
                    // triggers unlike.
                    if (adapter?.data?.get(position)?.isLike == 0){
                        presenter.like(adapter?.data?.get(position)?.id!!)
                    }else{
                        presenter.unLike(adapter?.data?.get(position)?.id!!)
                    }
                }
            }
        }

        adapter?.setOnLoadMoreListener ({
            // Advanced before the request so the following page is fetched and then appended.
            page++
            presenter.getLikeActivityList(page, size)
        },rv)

        srl.setOnRefreshListener {
            page = 1
            presenter.getLikeActivityList(page, size)
        }
        // Initial load of page 1.
        presenter.getLikeActivityList(page, size)
    }
}
