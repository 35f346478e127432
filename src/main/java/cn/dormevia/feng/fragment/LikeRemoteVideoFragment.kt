/*
 * Shows a paged, refreshable list of remote videos fetched through the presenter, and turns taps
 * on row children into navigation, playback, sharing and like requests. initFragment wires the
 * list, the load-more and pull-to-refresh listeners, then requests page 1. The presenter answers
 * through getCollectRemoteVideo, which replaces or appends rows depending on page. Like requests
 * go to the presenter, and the like and unLike callbacks patch the row at followPos. The click
 * listener sets followPos before sending any request, so the row patched is whichever was tapped
 * last.
 */
package cn.dormevia.feng.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.CollectRemoteVideoListAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyRemoteVideoListBean
import cn.dormevia.feng.presenter.CollectRemoteVideoPresenter
import cn.dormevia.feng.view.CollectRemoteVideoView
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.activity.RemoteVideoActivity
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector

class LikeRemoteVideoFragment : BaseFragment<CollectRemoteVideoPresenter>(), CollectRemoteVideoView {
    /**
     * Page number sent with each request; while it is 1, the next response replaces the list
     * instead of appending to it.
     */
    private var page = 1
    /**
     * Page size sent to the presenter, and also the threshold for deciding whether more pages
     * exist.
     */
    private var size = 10
    /**
     * Row index of the last child tap; it stays -1 until the first tap, and like/unLike index the
     * data with it.
     */
    var followPos = -1
    var adapter: CollectRemoteVideoListAdapter? = null

    /**
     * Stops the refresh spinner before branching, so it stops for both replacing and appending
     * responses. With size 10, a response of 7 records calls loadMoreEnd and no further page is
     * requested. Exactly 10 records calls loadMoreComplete, which allows another request even if
     * that page comes back empty.
     */
    override fun getCollectRemoteVideo(myRemoteVideoListBean: MyRemoteVideoListBean?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        if (page == 1) {
            adapter?.setNewData(myRemoteVideoListBean?.page?.records!!)

            // The empty image is only updated on page 1, since appending a later page cannot leave
            // the list empty.
            if (adapter?.data?.size!! == 0) {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }

        } else {
            adapter?.addData(myRemoteVideoListBean?.page?.records!!)
        }
        // Records are asserted non-null here, so a response without a page or records throws.
        if (myRemoteVideoListBean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun showToast(t: Any?) {
    }

    override fun createPresenter(): CollectRemoteVideoPresenter {
        return CollectRemoteVideoPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    /**
     * Sets the layout manager and adapter before the listeners that use them, and requests the
     * first page last.
     */
    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context, RecyclerView
                .VERTICAL, false)
        adapter = CollectRemoteVideoListAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            followPos = position
            when (view.id) {
                R.id.image0, R.id.tv_title -> {
                    startActivity(Intent(activity, RemoteVideoActivity::class.java).putExtra("id", this.adapter
                            ?.data?.get(position)?.id))
                }
                R.id.iv_play, R.id.tv_play -> {
                    PictureSelector.create(activity)
                            .externalPictureVideo(this.adapter?.data?.get(position)?.videoUrl)
                }
                // The request depends on the row's current flag: 1 sends unLike, and any other
                // value sends like. The row itself only changes in the callback.
                R.id.iv_like, R.id.tv_like, R.id.iv_zan -> {
                    if (this.adapter?.data?.get(position)?.isLike == 1) {
                        presenter.unLike(this.adapter?.data?.get(position)?.id!!)
                    } else {
                        presenter.like(this.adapter?.data?.get(position)?.id!!)
                    }
                }
                R.id.ll -> {
                    startActivity(Intent(activity, RemoteVideoActivity::class.java).putExtra("id", this.adapter
                            ?.data?.get(position)?.id))
                }
                R.id.iv_share -> {
                    DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1{
                        override fun onCallBack(type: String?, pos: Int) {
                            val data: MyRemoteVideoListBean.PageBean.RecordsBean? = this@LikeRemoteVideoFragment.adapter?.data?.get(position)
                            // The share call converts the record id to Int and prefixes the
                            // description with a fixed label.
                            ShareUtils.getInstance(context).shareUrl(data?.id?.toInt()!!,
                                    TheatreType.COProduction.type, type, "合拍：" + data.description, data.shareUrl, data
                                    .indexPic, "快来一起合拍吧")

                        }
                    }).show()
                }
                R.id.iv_addWeiXin -> {
                    var id: Long = this.adapter?.data?.get(position)?.userId!!
                    // Tapping your own avatar opens the "mine" tab of MainActivity; any other user
                    // opens OtherActivity with that user's id.
                    if (id == UserConfig.getId()) {
                        startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                    } else {
                        startActivity(Intent(activity, OtherActivity::class.java).putExtra("id", this.adapter?.data
                                ?.get(position)?.userId!!))
                    }
                }
            }
        }
        // Each load-more raises page by one before requesting. Refresh resets page to 1, so the
        // following response replaces the list.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page += 1
            presenter.getLikeRemoteVideo(page, size)
        }, requireView().findViewById(R.id.rv))
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
                .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        page = 1
                        presenter.getLikeRemoteVideo(page, size)
                    }
                })
        presenter.getLikeRemoteVideo(page, size)
    }

    override fun like() {
        adapter?.data?.get(followPos)?.isLike = 1
        // Adds one to the count, for example 5 becomes 6, then redraws the whole list.
        adapter?.data?.get(followPos)?.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! + 1
        adapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        adapter?.data?.get(followPos)?.isLike = 0
        // Subtracts one from the count, for example 6 becomes 5, with the flag reset to 0.
        adapter?.data?.get(followPos)?.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }
}
