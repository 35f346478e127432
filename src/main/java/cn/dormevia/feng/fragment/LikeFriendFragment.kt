/*
 * Shows a paged, pull-to-refresh list of friend-circle posts loaded through
 * CollectFriendPresenter, and handles taps on each row. initFragment sets up the list, registers
 * on EventBus and requests page 1. The presenter answers through getFriendCircle, like and unLike.
 * A row tap stores clickPos and bean, and later presenter callbacks and EventBus events update
 * that stored row, so they assume the list has not shifted since the tap. The EventBus
 * registration made in initFragment is undone in onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.FriendCircleDetailActivity
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.adapter.FriendCircleAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.presenter.CollectFriendPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateFriendEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectFriendView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.fragment_like.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LikeFriendFragment : BaseFragment<CollectFriendPresenter>(), CollectFriendView {
    /**
     * One-based page number: reset to 1 on refresh and raised before each load-more request; page
     * 1 replaces the list while later pages append.
     */
    private var page = 1
    /**
     * Number of records requested per page, also compared against the received count to detect the
     * last page.
     */
    private var size = 10
    var adapter: FriendCircleAdapter? = null
    /**
     * Index of the last tapped row, -1 until the first tap; like, unLike and the event handlers
     * all index by it.
     */
    var clickPos = -1
    /**
     * The record object taken from the adapter's list at tap time, so changing its fields and
     * passing it to setData redraws that same row.
     */
    var bean: FriendCircleListBean.PageBean.RecordsBean? = null


    /**
     * Presenter callback for the row at clickPos: clears the flag, lowers the count by one (5
     * becomes 4) and redraws only that row; a null likeNumber throws.
     */
    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike = 0
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!!.minus(1)
        adapter?.notifyItemChanged(clickPos)

    }

    /**
     * Mirror of unLike: sets the flag and raises the count by one, e.g. 4 becomes 5.
     */
    override fun like() {
        adapter?.data?.get(clickPos)?.isLike = 1
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!!.plus(1)
        adapter?.notifyItemChanged(clickPos)
    }

    /**
     * Handles one page of results: stops the refresh spinner, filters out shielded ids, then
     * replaces or appends the adapter data and sets the load-more state.
     */
    override fun getFriendCircle(tBeans: FriendCircleListBean?) {

        srl.isRefreshing = false
        val receivedSize = tBeans?.page?.records?.size ?: 0
        // The shield list is read as comma-separated ids.
        var string: String = UserConfig.getShield()
        var strings: List<String> = string.split(",")
        // k runs from the last index down to 0, so removing record k leaves the indices still to
        // visit unchanged; with 3 records, removing index 2 keeps 0 and 1 valid.
        if (strings != null && strings.isNotEmpty()) {
            // drop records whose id is in the shield list
            for (k in tBeans?.page?.records?.size!! - 1 downTo 0) {
                for (i in 0 until strings.size) {
                    // Each id is compared as its decimal string against the shield entries.
                    var l: Long? = tBeans?.page?.records?.get(k)?.id
                    if (l.toString().equals(strings[i]) && tBeans != null) {
                        if (tBeans.page != null) {
                            if (tBeans.page?.records != null) {
                                tBeans.page?.records!!.removeAt(k)
                            }
                        }
                        // Leaves the inner loop once record k is removed, since index k no longer
                        // refers to that record.
                        break
                    }
                }
            }
        }

        // The empty image is shown only for a first page that has zero records left after
        // filtering.
        if (page == 1) {
            if (tBeans?.page?.records?.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            adapter?.setNewData(tBeans?.page?.records)
        } else {
            adapter?.addData(tBeans?.page?.records!!)
        }
        // The count is taken before shielded records are removed, so a page that was full before
        // filtering keeps loading.
        if (receivedSize < size) {
            //没有更多数据
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    /**
     * Passes this fragment as the view, so the presenter's results come back to the callbacks
     * here.
     */
    override fun createPresenter(): CollectFriendPresenter {
        return CollectFriendPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = FriendCircleAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // Every child tap first stores the position and record, then dispatches on the tapped
        // view's id.
        adapter!!.setOnItemChildClickListener { adapter1, view, i ->
            clickPos = i
            bean = adapter1.data.get(i) as FriendCircleListBean.PageBean.RecordsBean
            if (view.id == R.id.rl_content || view.id == R.id.cl) {
                //详情
                startActivity(
                    Intent(
                        activity,
                        FriendCircleDetailActivity::class.java
                    ).putExtra("id", adapter?.data?.get(i)?.id)
                )
            } else if (view.id == R.id.rv_nine || view.id == R.id.rv_nine_t) {
                // Both image-grid views hand the record's files string to the picture viewer.
                PictureSelector.create(activity).externalPictureVideo(adapter?.data?.get(i)?.files)
            } else if (view.id == R.id.tv_like || view.id == R.id.iv_like || view.id == R.id.iv_dz_btn) {
                // The request is chosen from the current flag; the row only changes when the
                // presenter later calls like or unLike.
                if (adapter?.data?.get(i)?.isLike == 1) {
                    presenter.unLike(adapter?.data?.get(i)?.id!!)
                } else {
                    presenter.like(adapter?.data?.get(i)?.id!!)
                }
            } else if (view.id == R.id.tv_share) {
                val shareBean = adapter?.data?.get(i)
                // shareBean is captured at tap time, and the dialog's string is passed on to
                // shareMine while the position is ignored.
                DialogUtils.getInstance().shareDialog(activity, DialogUtils.StringCallBack1 { string, position ->
                    shareMine(string, shareBean)
                }).show()
            } else if (view.id == R.id.iv_head) {
                // Your own avatar opens MainActivity in "mine" mode; anyone else's opens
                // OtherActivity with that user's id.
                if (adapter?.data?.get(i)?.relationUser?.id!! == UserConfig.getId()) {
                    //我的 我的朋友圈
                    startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                } else {
                    startActivity(Intent(activity, OtherActivity::class.java).putExtra("id", adapter?.data?.get(i)?.relationUser?.id!!))
                }
            }
        }
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to page 1 makes the response replace the list instead of appending.
                page = 1
                presenter.getLikeFriendCircleList(page, size)
            }
        })
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                presenter.getLikeFriendCircleList(page, size)
            }
        }, rv)

        // Initial load of the first page.
        presenter.getLikeFriendCircleList(page, size)
    }

    /**
     * Chooses the share image: indexPic when non-empty, otherwise the first entry of files
     * ("a.jpg,b.jpg" gives "a.jpg"), otherwise the launcher icon sent as JPEG bytes through
     * shareByte.
     */
    internal fun shareMine(string: String, bean: FriendCircleListBean.PageBean.RecordsBean? ){

        if (!TextUtils.isEmpty(bean?.indexPic)) {
            //分享url
            ShareUtils.getInstance(context).shareUrl(
                bean!!.id.toInt(),
                TheatreType.WeChatMoments.type,
                string,
                bean?.relationUser?.nickname + "发布的朋友圈",
                bean?.shareUrl,
                bean?.indexPic!!,
                "快来围观Ta的朋友圈"
            )
        } else if (!TextUtils.isEmpty(bean?.files)) {
            var s: String = bean?.files!!.split(",")[0]
            ShareUtils.getInstance(context).shareUrl(
                bean!!.id.toInt(),
                TheatreType.WeChatMoments.type,
                string,
                bean?.relationUser?.nickname + "发布的朋友圈",
                bean?.shareUrl,
                s,
                "快来围观Ta的朋友圈"
            )
        } else {
            var bitmap= BitmapFactory.decodeResource(resources,R.mipmap.ic_launcher)
            val baos = ByteArrayOutputStream()
            // The icon is encoded at quality 100 into memory, and those bytes are what shareByte
            // receives.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            ShareUtils.getInstance(context).shareByte(
                string,
                bean?.relationUser?.nickname + "发布的朋友圈",
                bean?.shareUrl,
                bytes,
                "快来围观Ta的朋友圈"
            )
        }
    }

    @Subscribe
    fun onUpdateFriendEvent(e: UpdateFriendEvent) {
        // Removes the row at clickPos.
        adapter?.remove(clickPos)

    }

    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        // Copies the new like count and flag from the event into the tapped record, then replaces
        // the row at clickPos with it.
        bean?.likeNumber = e.num
        bean?.isLike = e.isLike
        adapter?.setData(clickPos, bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        // Same pattern as the like event, for the comment count only.
        bean?.commentNumber = e.num
        adapter?.setData(clickPos, bean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initFragment, so events stop reaching this fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Toast requests from the presenter are ignored.
     */
    override fun showToast(any: Any?) {
    }
}
