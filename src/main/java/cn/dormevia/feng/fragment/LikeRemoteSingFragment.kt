/*
 * Shows a paged, refreshable list of liked duet records and handles taps on each row's controls.
 * initFragment builds the list and adapter, wires the child-click, pull-to-refresh and load-more
 * handlers, then requests page 1. The presenter answers through getCollectRemoteSing, like and
 * unLike. The page field is shared state: refresh resets it, load-more advances it, and the result
 * callback reads it to choose between replacing and appending rows. like and unLike act on
 * likeItem, so they expect a like tap to have set it first.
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
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.activity.RemoteSingActivity
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.CollectRemoteSingPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectRemoteSingView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 喜欢的对唱
 */

class LikeRemoteSingFragment : BaseFragment<CollectRemoteSingPresenter>(), CollectRemoteSingView {
    var adapter: MyRecommendAudioAdapter? = null

    /**
     * 1-based page index sent to the presenter; getCollectRemoteSing treats page 1 as a full
     * reload.
     */
    private var page = 1
    /**
     * Page size; it is also the threshold for ending load-more when a response comes back short.
     */
    private var size = 10
    /**
     * Index of the last row whose child view was clicked; -1 until a click.
     */
    private var followPos = -1
    /**
     * Record whose like button was tapped last; like() and unLike() update this record.
     */
    private var likeItem: RecommendAudioBean.PageBean.RecordsBean? = null

    /**
     * The presenter gets this fragment as its view, so its results arrive in the callbacks below.
     */
    override fun createPresenter(): CollectRemoteSingPresenter {
        return CollectRemoteSingPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = MyRecommendAudioAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        // One listener serves every clickable child in a row and branches on the clicked view's
        // id.
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Recorded for every child click, including share and follow.
                followPos = position
                // Join, cover and play all open the same screen with the record id and type 0.
                if (view.id == R.id.tv_join || view.id == R.id.iv_cover || view.id == R.id.iv_play) {
                    startActivity(
                        Intent(activity, RemoteSingActivity::class.java)
                            .putExtra("id", adapter?.data?.get(position)?.id)
                            .putExtra("type", 0)
                    )
                } else if (view.id == R.id.iv_share) {
                    // The record is captured now, so the share callback later uses this row's
                    // data.
                    val shareBean = adapter?.data?.get(position)
                    DialogUtils.getInstance().shareDialog(
                        activity,
                        object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(type: String, pos: Int) {
                                // Passes the channel chosen in the dialog, plus the record's name,
                                // URLs and author with a "作者：" label.
                                ShareUtils.getInstance(context).shareMusic(
                                    shareBean?.id!!.toInt(),
                                    TheatreType.Chorus.type,
                                    type,
                                    shareBean?.name,
                                    shareBean?.shareUrl,
                                    shareBean?.audioUrl,
                                    shareBean?.picUrl,
                                    "作者：" + shareBean?.author
                                )
                            }
                        }).show()
                } else if (view.id == R.id.ll_follow) {
                    // A record posted by the current user opens the app's own "mine" page, while
                    // anyone else's opens OtherActivity with their user id.
                    if (adapter?.data?.get(position)?.userId!! == UserConfig.getId()) {
                        startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                    } else {
                        startActivity(
                            Intent(activity, OtherActivity::class.java).putExtra(
                                "id",
                                adapter?.data?.get(position)?.userId!!
                            )
                        )
                    }
                } else if (view.id == R.id.tv_use || view.id == R.id.tv_audio_name || view.id == R.id.iv_like) {
                    // Three different views toggle the like state. The record is stored before the
                    // request so the later like() or unLike() callback updates this row. An isLike
                    // value of 1 means it is already liked, so unLike is sent.
                    likeItem = adapter?.data?.get(position)
                    if (adapter?.data?.get(position)?.isLike == 1) {
                        presenter.unLike(adapter?.data?.get(position)?.id!!)
                    } else {
                        presenter.like(adapter?.data?.get(position)?.id!!)
                    }
                }
            }

        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Resetting to page 1 makes the next result replace the list rather than
                    // append to it.
                    page = 1
                    presenter.getLikeRemoteSing(page, size)
                }

            })
        adapter?.setOnLoadMoreListener(
            object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // The page advances before the request, and the result callback reads the new
                    // value to decide to append.
                    page += 1
                    presenter.getLikeRemoteSing(page, size)
                }
            }
            , requireView().findViewById(
                R.id.rv
            )
        )
        presenter.getLikeRemoteSing(page, size)
    }

    override fun showToast(t: Any?) {
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun getCollectRemoteSing(bean: RecommendAudioBean?) {
        // Stops the refresh spinner for every response, whether it came from refresh, load-more or
        // the first load.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        // On page 1 the data is replaced and the empty image appears only when no rows came back.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! == 0) {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // With size 10, a response of 7 records calls loadMoreEnd and stops paging, while 10
        // records calls loadMoreComplete so another page can be requested.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    /**
     * The stored record is updated in place, for example likeNumber 4 becomes 5 with isLike 1, and
     * then the whole list is redrawn.
     */
    override fun like() {
        likeItem?.isLike = 1
        likeItem?.likeNumber = likeItem?.likeNumber!! + 1
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reverses like(), for example likeNumber 5 becomes 4 with isLike 0, then redraws the list.
     */
    override fun unLike() {
        likeItem?.isLike = 0
        likeItem?.likeNumber = likeItem?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }
}
