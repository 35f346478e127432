/*
 * Shows the user's liked videos as a paged, refreshable list and lets each row be liked or
 * unliked, shared, opened in a detail screen or in a web page, and paid for. The presenter fetches
 * pages and reports back through the CollectVideoView callbacks. Every row tap first records
 * clickPos and bean, and later like, payment and count-update callbacks all act on that remembered
 * row. Payment runs from a balance dialog to order creation, then through one of three payment
 * routes, and ends in onVideo. EventBus events from other screens keep buy state, like counts and
 * comment counts in step.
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
import cn.dormevia.feng.activity.WebActivity
import cn.dormevia.feng.adapter.VideoListAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.presenter.CollectVideoPresenter
import cn.dormevia.feng.service.event.UpdateBuyStateEvent
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.CollectVideoView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_like.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LikeVideoFragment : BaseFragment<CollectVideoPresenter>(), CollectVideoView {

    /**
     * Also passed as the WeChat payment tag, so onWxPaySuccess can match the success event to this
     * fragment.
     */
    private var TAG = LikeVideoFragment::class.java.simpleName
    /**
     * Page number requested next; refresh resets it to 1 and each load-more adds one.
     */
    private var page = 1
    private var size = 10
    var adapter: VideoListAdapter? = null
    var bean: VideoListBean.PageBean.RecordsBean? = null
    var clickPos = -1
    // Set while the detail screen opened from a row shows; the count events are that row's only then.
    private var awaitingDetail = false

    /**
     * A page with fewer than size records marks the list as finished. For example, with size 10 a
     * reply of 7 records calls loadMoreEnd, while 10 records leaves more to load.
     */
    override fun getVideoList(bean1: VideoListBean?) {
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        // Page 1 replaces the whole list, so a refresh drops earlier pages, and the empty image is
        // shown only here.
        if (page == 1) {
            adapter?.setNewData(bean1?.page?.records)
            if (adapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean1?.page?.records!!)
        }
        if (bean1?.page?.records?.size!! < size) adapter?.loadMoreEnd() else adapter?.loadMoreComplete()
    }

    /**
     * Presenter callback after an unlike request; it edits the row at clickPos, which the click
     * listener set before sending the request.
     */
    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike = 0
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! - 1
        adapter?.notifyDataSetChanged()
    }

    /**
     * Mirror of unLike: marks the row liked and raises its count by one.
     */
    override fun like() {
        adapter?.data?.get(clickPos)?.isLike = 1
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! + 1
        adapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): CollectVideoPresenter {
        return CollectVideoPresenter(this)
    }

    override fun initFragment(parent: View?, savedInstanceState: Bundle?) {
        // Paired with the unregister call in onDestroyView; the @Subscribe methods receive events
        // only between the two.
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = VideoListAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // clickPos and bean are stored before the view id is checked, so every branch and every
        // later callback works on this row.
        adapter?.setOnItemChildClickListener { adapter1, view, position ->
            clickPos = position
            bean = adapter1.data[position] as VideoListBean.PageBean.RecordsBean
            if (view.id == R.id.iv_video) {
                // Set before leaving so that count events sent while the detail screen shows are
                // applied to this row; onResume clears it when the user comes back.
                awaitingDetail = true
                startActivity(Intent(activity, VideoDetailActivity::class.java).putExtra("id", bean?.id!!))
            } else if (view.id == R.id.ll_like || view.id == R.id.tv_like || view.id == R.id.iv_like) {
                // The current isLike value picks the request: 0 sends like, any other value sends
                // unlike, and the matching callback then updates the row.
                if (adapter?.data?.get(position)?.isLike == 0) {
                    presenter.like(adapter?.data?.get(position)?.id!!)
                } else {
                    presenter.unLike(adapter?.data?.get(position)?.id!!)
                }
            } else if (view.id == R.id.tv_share) {
                val shareBean = adapter?.data?.get(position)
                DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, id: Int) {
                        ShareUtils.getInstance(context).shareUrl(shareBean?.id?.toInt()!!,
                                TheatreType.HomemadePrograms.type, string, shareBean?.name, shareBean?.shareUrl, shareBean?.picUrl, shareBean?.shareDesc)
                    }

                }).show()
            } else if (view.id == R.id.tv_title) {
                startActivity(Intent(activity, WebActivity::class.java)
                        .putExtra("html", bean?.introduction)
                        .putExtra("title", bean?.name)
                        .putExtra("isbuy", bean?.isBuy)
                        .putExtra("price", bean?.originalPrice)
                        .putExtra("payprice", bean?.price)
                        .putExtra("vipprice", bean?.vipPrice)
                        .putExtra("type", 5)
                        .putExtra("objectId", bean?.id))
            }
        }
        // Load-more raises page before the request, and getVideoList appends the result because
        // page is no longer 1.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page++
            presenter.getLikeVideoList(page, size)
        }, rv)
        srl.setOnRefreshListener {
            page = 1
            presenter.getLikeVideoList(page, size)
        }
        presenter.getLikeVideoList(page, size)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun showToast(o: Any?) {

    }

    override fun onMyBalance(id: Long, payMoney: String?, bean1: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(context, bean1?.result!!.balance, payMoney, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(string: String?, payType: Int) {
                presenter.createOrder(context!!, 5, id, payType, string!!.toDouble())
            }
        }).show()
    }

    override fun createOrder(bean1: OrderResultBean?, payType: Int) {
        // Each pay type ends in onVideo through a different path: 1 through the Alipay listener
        // below, 2 through a WxPaySuccessEvent carrying TAG, and any other type through
        // presenter.payOrder and its payOrder callback.
        when (payType) {
            1 -> {
                PayUtils.getInstance(activity).onAliPay(bean1?.result!!.payData.toString(), object : PayUtils.onPayListener {
                    override fun Pay(payResult: PayResult) {
                        val resultInfo = payResult.result
                        val resultStatus = payResult.resultStatus
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onVideo()
                            Log.i(TAG, "Pay: $payResult")

                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $payResult")
                        }
                    }
                })
            }
            // No result is handled here; success comes back later as the event that onWxPaySuccess
            // checks.
            2 -> PayUtils.getInstance(activity).onWeixinPay(Gson().toJson(bean1?.result?.payData), TAG)
            else -> presenter.payOrder(bean1?.result!!.id, payType)
        }
    }

    override fun payOrder() {
        onVideo()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Events tagged for other screens are ignored.
        if (event.type == TAG) {
            onVideo()
        }
    }

    /**
     * 购买成功
     */
    private fun onVideo() {
        // The bought row is found by equality with bean, the item picked by the last tap.
        adapter!!.data.map {
            if (it == bean) {
                it.isBuy = 1
            }
        }
        DialogUtils.getInstance().paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(string: String?, id: Int) {
                // Audio playback is paused before the detail screen opens.
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.playOrPause()
                }
                awaitingDetail = true
                startActivity(Intent(activity, VideoDetailActivity::class.java).putExtra("id", bean?.id!!))
            }
        }).show()
    }


    /**
     * 刷新之前购买的状态
     */
    @Subscribe
    fun onUpdateBuyStateEvent(e: UpdateBuyStateEvent) {
        // Matches rows by id rather than by the remembered bean, so a purchase made on another
        // screen updates whichever rows show that video.
        adapter!!.data.map {
            if (it.id == e.id) {
                it.isBuy = 1
            }
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * 刷新点赞数
     */
    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        // Skipped unless the detail screen was opened from this list, because clickPos and bean
        // name the row that screen belongs to.
        if (!awaitingDetail) return
        bean?.likeNumber = e.num
        bean?.isLike = e.isLike
        // The edited bean is written back at clickPos so only that row redraws.
        adapter?.setData(clickPos, bean!!)
    }

    /**
     * 刷新评论数
     */
    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        if (!awaitingDetail) return
        bean?.commentNumber = e.num
        adapter?.setData(clickPos, bean!!)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here means count events reach the list only while the detail screen
        // covers it.
        awaitingDetail = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
