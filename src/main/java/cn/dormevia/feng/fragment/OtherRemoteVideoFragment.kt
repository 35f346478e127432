/*
 * Shows a paged vertical list of remote videos for one id, loaded through the presenter and held
 * in a quick adapter. setData builds the list, click handling and load-more, then requests the
 * first page. The presenter answers through getCollectRemoteVideo, like and unLike. followPos, set
 * on each child click, tells like and unLike which row to update.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.RemoteVideoActivity
import cn.dormevia.feng.adapter.OtherRemoteVideoListAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyRemoteVideoListBean
import cn.dormevia.feng.presenter.OtherRemoteVideoPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.OtherRemoteVideoView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector

import kotlinx.android.synthetic.main.fragment_other.view.*

class OtherRemoteVideoFragment : BaseFragment<OtherRemoteVideoPresenter>(), OtherRemoteVideoView {

    // One-based page counter: page 1 replaces the list, and the load-more listener increments it
    // before each later request.
    private var page = 1
    // Also serves as the end-of-list test: a returned page shorter than this stops further
    // loading.
    private var size = 10
    var adapter: OtherRemoteVideoListAdapter? = null
    // Position of the last clicked row; stays -1 until a child view is clicked.
    var followPos = -1

    // The first page replaces the adapter data and toggles the empty image; later pages are
    // appended to the list.
    override fun getCollectRemoteVideo(bean: MyRemoteVideoListBean?) {
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records!!)
            if (adapter?.data?.size!! == 0) {
                view!!.iv_empty.visibility = View.VISIBLE
            } else {
                view!!.iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // With size 10, a page of 7 records calls loadMoreEnd, while a page of 10 calls
        // loadMoreComplete so another page can be requested.
        if (bean?.page?.records?.size!! < size)
            adapter?.loadMoreEnd()
        else
            adapter?.loadMoreComplete()
    }

    // Marks the row at followPos as liked, adds one to its count and redraws the whole list.
    override fun like() {
        adapter?.data?.get(followPos)?.isLike = 1
        adapter?.data?.get(followPos)?.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! + 1
        adapter?.notifyDataSetChanged()
    }

    // Reverses like: clears the flag and subtracts one from the count at followPos.
    override fun unLike() {
        adapter?.data?.get(followPos)?.isLike = 0
        adapter?.data?.get(followPos)?.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }

    override fun showToast(any: Any?) {

    }

    override fun layout_id(): Int {
        return R.layout.fragment_other
    }

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {

    }

    override fun createPresenter(): OtherRemoteVideoPresenter {
        return OtherRemoteVideoPresenter(this)
    }

    // Needs the fragment's view to exist already, since every view access is forced non-null; each
    // call builds a new adapter.
    fun setData(id: Long) {
        view!!.rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = OtherRemoteVideoListAdapter(this)
        view!!.rv.adapter = adapter
        view!!.rv.setHasFixedSize(true)
        adapter!!.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                followPos = position
                // Avatar or name opens the video activity with the row's id.
                if (view.id == R.id.iv_avatar || view.id == R.id.tv_name) {
                    startActivity(
                        Intent(
                            activity,
                            RemoteVideoActivity::class.java
                        ).putExtra("id", adapter?.data?.get(position)?.id)
                    )
                } else if (view.id == R.id.tv_label || view.id == R.id.tv_label_) {
                    // Sends the opposite of the current like state; the row only changes when the
                    // presenter calls like or unLike back.
                    if (adapter?.data?.get(position)?.isLike == 1) {
                        presenter?.unLike(adapter?.data?.get(position)?.id!!)
                        return@OnItemChildClickListener
                    } else {
                        presenter?.like(adapter?.data?.get(position)?.id!!)
                        return@OnItemChildClickListener
                    }
                } else if (view.id == R.id.v || view.id == R.id.tv_title) {
                    // Plays the row's video URL through PictureSelector's external video player.
                    PictureSelector.create(activity).externalPictureVideo(adapter?.data?.get(position)?.videoUrl)
                } else if (view.id == R.id.ll) {
                    startActivity(
                        Intent(
                            activity,
                            RemoteVideoActivity::class.java
                        ).putExtra("id", adapter?.data?.get(position)?.id)
                    )
                } else if (view.id == R.id.ll_share) {
                    // The row is captured before the dialog opens, so the share callback uses this
                    // item even if followPos changes.
                    val bean = adapter?.data?.get(position)
                    DialogUtils.getInstance().shareDialog(activity,
                        object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(content1: String?, vipInfo: Int) {
                                ShareUtils.getInstance(context)
                                    .shareUrl(bean?.id?.toInt()!!,
                                        TheatreType.COProduction.type,
                                        content1,
                                        "合拍：" + bean.description,
                                        bean.shareUrl,
                                        bean.indexPic,
                                        "快来一起合拍吧"
                                    )
                            }
                        }).show()
                }
            }
        // Each load-more request reuses the same size and id with the incremented page.
        adapter?.setOnLoadMoreListener({
            page++
            presenter?.getCollectRemoteVideo(page, size, id)
        }, view!!.rv)
        // Requests page 1.
        presenter?.getCollectRemoteVideo(page, size, id)
    }
}
