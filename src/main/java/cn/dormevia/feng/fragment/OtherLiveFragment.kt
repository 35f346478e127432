/*
 * Shows a paged list of live streams for a given id and sends each tapped item to a detail screen,
 * a purchase flow or a short notice, depending on its state and purchase flag. setData must run
 * first: it builds the adapter, wires the click, booking and load-more listeners and requests page
 * one; the presenter then answers through getOtherLive, toOrderLive, onMyBalance, createOrder and
 * payOrder. A purchase runs through the balance dialog, order creation, then Alipay, WeChat Pay or
 * a presenter payment, and each success path ends in onVideo. The fragment listens on the default
 * EventBus from initFragment until onDestroy to receive WeChat Pay results.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.LiveStreamingDetailActivity
import cn.dormevia.feng.activity.VideoDetailActivity
import cn.dormevia.feng.adapter.LiveStreamingAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.OtherLivePresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.OtherLiveView

import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OtherLiveFragment : BaseFragment<OtherLivePresenter>(), OtherLiveView {
    /**
     * page starts at 1 and only grows through the load-more listener; size is both the request
     * page size and the threshold that decides whether more pages exist.
     */
    private var page: Int = 1
    private var size: Int = 10
    /**
     * TAG is also passed as the WeChat Pay tag, so only success events whose type equals this
     * class's simple name reach onVideo.
     */
    private var TAG = OtherLiveFragment::class.java.simpleName

    var liveStreamingAdapter: LiveStreamingAdapter? = null
    /**
     * Holds the last tapped record; onVideo opens the stream with this record's id after payment.
     */
    var bean: LiveStreamingListBean.RecordsBean? = null


    override fun showToast(any: Any?) {
    }


    /**
     * On page 1 the list is replaced and the empty image is toggled; later pages are appended. A
     * page with fewer than size records, e.g. 7 of 10, ends loading, while a full page of 10 keeps
     * load-more open.
     */
    override fun getOtherLive(bean: LiveStreamingListBean?) {
        if (page == 1) {
            if (bean?.page?.records?.isEmpty() == true) {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility=View.VISIBLE
            }else{
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility=View.GONE
            }
            liveStreamingAdapter?.setNewData(bean?.page?.records)
        } else {
            liveStreamingAdapter?.addData(bean?.page?.records!!)
        }
        if (bean?.page?.records!!.size < size) {
            liveStreamingAdapter?.loadMoreEnd()
        } else {
            liveStreamingAdapter?.loadMoreComplete()
        }
    }

    /**
     * Marks the booked record locally with isAppoint = 1 and redraws the list, without reloading
     * from the presenter.
     */
    override fun toOrderLive(position: Int) {
        liveStreamingAdapter?.data?.get(position)?.isAppoint = 1
        liveStreamingAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the payment dialog with the current balance and price; the chosen amount string is
     * parsed to a Double and sent with the pay type and stream id to the presenter, which replies
     * through createOrder.
     */
    override fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(context,
            bean!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
                override fun onCallBack(isWx: String?, payType: Int) {
                    presenter.createOrder(context!!, 4, id, payType, isWx?.toDouble()!!)
                }
            }).show()
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Pay type 1 goes to Alipay, 2 to WeChat Pay with payData as JSON, and any other value is
        // settled by the presenter through payOrder using the order id.
        when (payType) {
            1 -> {
                PayUtils.getInstance(activity)!!.onAliPay(
                    bean!!.result.payData.toString(),
                    object : PayUtils.onPayListener {
                        override fun Pay(result: PayResult) {
                            val resultStatus: String? = result.getResultStatus()
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                onVideo()
                                Log.i(TAG, "Pay: $result")
                            } else {
                                showToast("支付失败")
                                Log.i(TAG, "Pay: $result")
                            }
                        }
                    }
                )
            }
            2 -> {
                // No callback is passed here; success comes back through onWxPaySuccess, matched
                // by TAG.
                PayUtils.getInstance(activity)!!.onWeixinPay(
                    Gson().toJson(bean?.result?.payData), TAG
                )

            }
            else -> {
                presenter.payOrder(bean?.result!!.id!!, payType)
            }
        }
    }

    override fun payOrder() {
        onVideo()
    }

    /**
     * Events carrying a different type string are ignored.
     */
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        if (event.type == TAG) {
            onVideo()
        }
    }

    /**
     * Shows a success dialog whose callback opens LiveStreamingDetailActivity for the id in bean.
     */
    private fun onVideo() {
        DialogUtils.getInstance()?.paySuccessDialog(
            context,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(isPass: String?, position: Int) {
                    startActivity(
                        Intent(
                            activity,
                            LiveStreamingDetailActivity::class.java
                        ).putExtra("liveId", bean?.id)
                    )
                }
            }
        )?.show()
    }

    fun setData(id: Long) {
        // Each call builds a new adapter and sets it on the RecyclerView with a one-column grid
        // layout.
        liveStreamingAdapter = LiveStreamingAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv)
            .layoutManager = GridLayoutManager(context, 1)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = liveStreamingAdapter
        liveStreamingAdapter?.setOnItemClickListener { adapter, view, position ->
            bean = liveStreamingAdapter?.data?.get(position) as LiveStreamingListBean.RecordsBean
            // A live stream (state 1) that is already bought opens directly, after pausing any
            // playing audio.
            if (bean?.state == 1 && bean?.isBuy == 1) {
                //判断音频播放，如果正在播放，就停止音频播放
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.playOrPause()  //暂停音频
                }
                startActivity(
                    Intent(
                        activity,
                        LiveStreamingDetailActivity::class.java
                    ).putExtra("liveId", bean?.id)
                )
            } else if (bean?.state == 1) {
                // A live but unbought stream shows the original and VIP prices; confirming starts
                // the balance step with price and id.
                DialogUtils.getInstance()?.needPayDialog(
                    activity,
                    bean?.originalPrice.toString(),
                    bean?.vipPrice.toString(),
                    "购买后即可观看",
                    object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(isPass: String?, position: Int) {
                            // The presenter replies through onMyBalance with this id and price
                            // string.
                            presenter.getMyBalance(
                                requireContext(),
                                bean?.price.toString(),
                                bean?.id!!
                            )
                        }
                    }
                )?.show()
            } else if (bean?.state == 0) {
                //判断-- ， 0：未开播，1：直播中
                if (bean?.livePrevueUrl == null) {
                    // State 0 with no livePrevueUrl only shows a not-started notice; with a prevue
                    // URL the video screen opens instead.
                    ToastUtil.showShortToast(context, "直播未开始")
                } else {
                    //判断音频播放，如果正在播放，就停止音频播放
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause()  //暂停音频
                    }
                    startActivity(
                        Intent(
                            context,
                            VideoDetailActivity::class.java
                        ).putExtra("liveId", bean?.id!!).putExtra("type", 1)
                    )
                }
            } else {
                // Any state other than 0 or 1 is treated as ended.
                ToastUtil.showShortToast(context, "直播已结束")
            }

        }
        liveStreamingAdapter?.setOnOrderItemClickListener(object :
            LiveStreamingAdapter.OnOrderItemClickListener {
            override fun onOrderItemClick(position: Int, liveId: String) {
                // The booking result returns through toOrderLive with the same position.
                presenter.toOrderLive(position, liveId)
            }
        })
        liveStreamingAdapter?.setOnLoadMoreListener({
            // page is raised before the request, so the reply to getOtherLive takes the append
            // branch.
            page++
            presenter.getLiveStreamingList(id, page, size)
        }, requireView().findViewById(R.id.rv))
        // Loads with the current page value, which is 1 unless load-more already ran on this
        // fragment.
        presenter.getLiveStreamingList(id, page, size)
    }

    override fun createPresenter(): OtherLivePresenter = OtherLivePresenter(this)


    override fun initFragment(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        // Pairs with the unregister in onDestroy, so the subscriber only receives events while the
        // fragment exists.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_other
    }
}
