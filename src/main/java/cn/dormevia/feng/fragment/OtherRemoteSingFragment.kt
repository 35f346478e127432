/*
 * Shows a paged list of remote sing recordings for the given id, and lets the user open, like or
 * unlike, or share each row. setData must run after the fragment's view exists. It sets up the
 * RecyclerView and adapter, adds refresh and load-more listeners, and requests the first page
 * through the presenter. The presenter reports back through getCollectRemoteSing, like and unLike,
 * which update the adapter. followPos holds the last tapped row, so the like callbacks know which
 * item to change.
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
import cn.dormevia.feng.activity.RemoteSingActivity
import cn.dormevia.feng.adapter.MyRemoteSingAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.OtherRemoteSingPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.OtherRemoteSingView
import java.io.Serializable

class OtherRemoteSingFragment : BaseFragment<OtherRemoteSingPresenter>(), OtherRemoteSingView {
    internal var adapter: MyRemoteSingAdapter? = null
    /**
     * page is 1-based and is sent with every request; size is both the requested page length and
     * the threshold for detecting the last page.
     */
    private var page = 1
    private var size = 10
    /**
     * Stays -1 until a row is tapped, and like/unLike index the adapter data with it.
     */
    internal var followPos = -1

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun getCollectRemoteSing(bean: RecommendAudioBean?) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl)
                .isRefreshing = false
        // Page 1 replaces the list and shows or hides the empty image; any later page is appended
        // instead.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter!!.data.size == 0
            ) {
                view!!.findViewById<ImageView>(R.id.iv_empty)
                        .visibility = View.VISIBLE
            } else {
                view!!.findViewById<ImageView>(R.id.iv_empty)
                        .visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // A short page marks the end, so with size 10, 7 records call loadMoreEnd and stop paging,
        // while exactly 10 call loadMoreComplete and allow another request.
        if (bean?.page?.records!!.size < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun showToast(any: Any?) {}
    override fun initFragment(view: View?, savedInstanceState: Bundle?) {}
    override fun like() {
        // Runs after the presenter's like request succeeds; it updates the tapped item in place
        // and redraws the whole list rather than reloading it.
        adapter?.data?.get(followPos)?.isLike=1
        // The count is adjusted locally by one.
        adapter?.data?.get(followPos)?.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! + 1
        adapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        adapter?.data?.get(followPos)?.isLike=0
        adapter?.data?.get(followPos)?.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): OtherRemoteSingPresenter {
        return OtherRemoteSingPresenter(this)
    }

    fun setData(id: Long) {
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = MyRemoteSingAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rv)
                .setHasFixedSize(true)
        adapter!!.setOnItemChildClickListener { _, view, i ->
            followPos = i
            // open the detail page, toggle the like, or share the tapped item
            if (view.id == R.id.tv_follow || view.id == R.id.iv_follow || view.id == R.id.cl) {
                // The detail screen receives the item's id as "id" and a fixed "type" of 0.
                startActivity(Intent(activity, RemoteSingActivity::class.java)
                        .putExtra("id", adapter?.data?.get(i)?.id as Serializable?)
                        .putExtra("type", 0))
            } else if (view.id == R.id.tv_available || view.id == R.id.iv_like) {
                // The item's current isLike value picks the request, 1 meaning liked; the result
                // returns through like() or unLike().
                if (adapter?.data?.get(i)?.isLike == 1) {
                    presenter!!.unLike(adapter?.data?.get(i)?.id!!)
                } else {
                    presenter!!.like(adapter?.data?.get(i)?.id!!)
                }
            } else if (view.id == R.id.tv_share) {
                val shareBean = adapter?.data?.get(i)

                // The string chosen in the dialog is passed to shareMusic along with the item
                // captured before the dialog opened.
                DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, i: Int) {
                        ShareUtils.getInstance(context).shareMusic(shareBean?.id?.toInt()!!, TheatreType.Chorus.type,
                                string, shareBean?.name, shareBean?.shareUrl, shareBean?.audioUrl, shareBean?.picUrl, "作者：" + shareBean?.author

                        )
                    }
                }).show()
            }
        }
            view!!.findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
                // Resetting page to 1 makes the response replace the list rather than append to
                // it.
                page = 1
                presenter!!.getCollectRemoteSing(page, size, id)
            }
            adapter?.setOnLoadMoreListener({
                // page is advanced before the request, so the response arrives with page above 1
                // and is appended.
                page++
                presenter!!.getCollectRemoteSing(page, size, id)
            }, view!!.findViewById(R.id.rv))

            // The initial load uses the current page value, which starts at 1.
            presenter!!.getCollectRemoteSing(page, size, id)
        }
    }
