/*
 * Shows search results for small-theatre videos in a paged, pull-to-refresh list, using the query
 * passed in the "content" argument, and handles opening, sharing, liking and paying for items.
 * initFragment wires the list and asks the presenter for the first page. The presenter answers
 * through the SmallTheatreView callbacks: getSmallTheatre, like, unLike, onMyBalance, getIsBuy,
 * createOrder and payOrder. The tapped row's index and record are kept in followPos and bean, and
 * the callbacks and EventBus handlers update that row, so each one assumes the latest tap is the
 * one being answered.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.VideoDetailActivity
import cn.dormevia.feng.adapter.SmallTheatreAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.bean.VideoListBean.PageBean.RecordsBean
import cn.dormevia.feng.presenter.SmallTheatrePresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.SmallTheatreView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_like.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A simple [Fragment] subclass.
 */
class SearchSmallTheatreFragment : BaseFragment<SmallTheatrePresenter?>(), SmallTheatreView {
    var content: String? = null
    var mAdapter: SmallTheatreAdapter? = null
    /**
     * Record of the most recently tapped row; the like, purchase and payment flows all read it.
     */
    private var bean: RecordsBean? = null
    /**
     * Adapter index of the tapped row, -1 until the first tap; like, unLike and the event handlers
     * index the adapter data with it.
     */
    private var followPos = -1
    private var page = 1
    /**
     * Used as the request page size and also to detect the last page in getSmallTheatre.
     */
    private val size = 10
    private val type = 6
    var TAG = SearchSmallTheatreFragment::class.java.simpleName

    override fun createPresenter(): SmallTheatrePresenter {
        return SmallTheatrePresenter(this)
    }

    override fun showToast(any: Any) {

    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Matched by the unregister in onDestroyView so the @Subscribe handlers stop receiving
        // events once the view is gone.
        EventBus.getDefault().register(this)
        val arguments = arguments
        if (arguments != null) {
            content = arguments.getString("content")
        }
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = SmallTheatreAdapter()
        rv.adapter = mAdapter
        // Records the position and record before dispatching on the child view id, so later
        // asynchronous callbacks know which row to change.
        mAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            followPos = position
            bean = adapter.data[position] as RecordsBean
            when (view.id) {
                R.id.rl_item, R.id.cl_item -> {
                    // Pauses any playing audio before opening the detail screen with request code
                    // 11.
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause()
                    }
                    startActivityForResult(Intent(context, VideoDetailActivity::class.java).putExtra("id", bean!!.id), 11)
                }
                R.id.iv_share -> DialogUtils.getInstance().shareDialog(context) { s, type ->
                    ShareUtils.getInstance(context)
                        .shareUrl(bean?.id?.toInt()!!, TheatreType.HomemadePrograms.type, s, bean?.name,
                            bean?.shareUrl, bean?.picUrl, bean?.shareDesc)
                }.show()
                R.id.tv_dz, R.id.iv_dz, R.id.iv_like, R.id.tv_like -> {
                    // An isLike of 0 sends a like request and anything else sends an unlike; the
                    // result comes back through like() or unLike().
                    if (bean != null && bean!!.isLike == 0) {
                        presenter?.like(bean!!.id)
                    } else {
                        presenter?.unLike(bean!!.id)
                    }
                }
            }
        })
        srl.setOnRefreshListener {
            // Resetting to page 1 makes getSmallTheatre replace the list instead of appending to
            // it.
            page = 1
            presenter?.getSmallTheatreList(content, type, page, size)
        }
        mAdapter!!.setOnLoadMoreListener({
            // The page is advanced before the request and stepped back in getSmallTheatre if the
            // response is null.
            page++
            presenter?.getSmallTheatreList(content, type, page, size)
        }, rv)
        srl.isRefreshing = true
        presenter?.getSmallTheatreList(content, type, page, size)
    }

    override fun getSmallTheatre(bean: VideoListBean?) {
        srl.isRefreshing = false
        // When a load-more page fails, page is decremented so the next load-more asks for the same
        // page again; a failed first page only stops the spinner.
        if (bean == null || bean.page == null) {
            if (page > 1) {
                page--
                mAdapter!!.loadMoreFail()
            }
            return
        }
        // The first page replaces the data and toggles the empty image, e.g. zero records shows
        // iv_empty.
        if (page == 1) {
            if (bean.page.records.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            mAdapter!!.setNewData(bean.page.records)
        } else {
            mAdapter!!.addData(bean.page.records)
        }
        // A short page marks the end: 7 records against a size of 10 calls loadMoreEnd and stops
        // further loading, while exactly 10 calls loadMoreComplete and allows another page.
        if (bean.page.records.size < size) {
            mAdapter!!.loadMoreEnd()
        } else {
            mAdapter!!.loadMoreComplete()
        }
    }

    override fun like() {
        // After the presenter reports success, marks the row liked, raises its count (e.g. 4 to 5)
        // and rebinds it through setData.
        var data =
            mAdapter!!.data[followPos] as RecordsBean
        data.isLike = 1
        data.likeNumber += 1
        mAdapter!!.setData(followPos, data)
    }

    override fun unLike() {
        var data =
            mAdapter!!.data[followPos] as RecordsBean
        data.isLike = 0
        data.likeNumber -= 1
        mAdapter!!.setData(followPos, data)
    }

    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        // Copies the event's count and like flag onto the tracked record and rebinds the row at
        // followPos.
        bean!!.likeNumber = e.num
        bean!!.isLike = e.isLike
        mAdapter!!.setData(followPos, bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        bean!!.commentNumber = e.num
        mAdapter!!.setData(followPos, bean!!)
    }

    override fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?) {
        // The pay dialog shows the balance and the price; its callback parses the amount string to
        // Double and passes it with the chosen pay type to createOrder.
        DialogUtils.getInstance().payDialog(context, bean!!.result.balance, payMoney,
            DialogUtils.StringCallBack1 { s, type -> presenter?.createOrder(context!!, 5, id, type, s!!.toDouble()) }).show()
    }

    override fun getIsBuy(type: Int) {
        // A type of 0 shows the purchase dialog with the original and VIP prices, and confirming
        // it requests the balance, which leads to onMyBalance; any other value opens the detail
        // screen directly.
        if (type == 0) {
            DialogUtils.getInstance()
                .needPayDialog(context, bean?.originalPrice.toString(), bean?.vipPrice.toString(), "购买后即可观看",
                    DialogUtils.StringCallBack1 { s, type -> presenter?.getMyBalance(requireContext(), bean?.price.toString(), bean!!.id) }).show()
        } else {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.playOrPause()
            }
            startActivityForResult(Intent(context, VideoDetailActivity::class.java).putExtra("id", bean?.id!!), 11)
        }
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Pay type 2 sends payData as JSON to the Weixin path, tagged with TAG so onWxPaySuccess
        // can match the result; 1 uses the Ali path with a callback; other types pay through the
        // presenter and end in payOrder.
        when (payType) {
            2 -> PayUtils.getInstance(activity).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
            1 -> PayUtils.getInstance(activity).onAliPay(bean!!.result.payData.toString()
            ) { result ->
                val resultStatus = result.result
                // Success is decided by comparing resultStatus with a fixed code; success goes on
                // to onVideo and anything else shows a failure toast.
                if (TextUtils.equals(result.resultStatus, "9000")) {
                    onVideo()
                    Log.i(TAG, "Pay: $result")
                } else {
                    showToast("支付失败")
                    Log.i(TAG, "Pay: $result")
                }
            }
            else -> presenter?.payOrder(bean!!.result.id, payType)
        }
    }

    override fun payOrder() {
        onVideo()
    }

    private fun onVideo() {
        if (mAdapter != null && mAdapter!!.data != null) {
            // map is used only for its side effect: every row whose id equals the tracked record's
            // id gets isBuy = 1.
            mAdapter!!.data.map { data: RecordsBean ->
                val id = data.id
                if (bean != null) {
                    if (id == bean!!.id) {
                        data.isBuy = 1
                    }
                }
            }
        }
        // Confirming the success dialog opens the detail screen for the tracked record with
        // request code 11.
        DialogUtils.getInstance().paySuccessDialog(context,
            DialogUtils.StringCallBack1 { s, type -> startActivityForResult(Intent(context, VideoDetailActivity::class.java).putExtra("id", bean?.id), 11) }).show()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Reacts only to events whose type equals this fragment's TAG, the tag given to the Weixin
        // payment in createOrder.
        if (event.type == TAG) {
            onVideo()
        }
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Puts the query under the "content" key, which initFragment reads back.
         */
        fun newInstance(content: String): SearchSmallTheatreFragment {
            val smallTheatreFragment = SearchSmallTheatreFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            smallTheatreFragment.arguments = bundle
            return smallTheatreFragment
        }
    }
}
