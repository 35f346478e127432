/*
 * Shows a paged list of live sessions and sends each tap, based on login, item state and purchase
 * flag, to a detail screen, a notice or a purchase flow. The presenter loads pages and answers
 * through the LiveStreamingView callbacks. Purchase runs through getMyBalance, then onMyBalance
 * shows the pay dialog, then createOrder hands off to Alipay, WeChat Pay or presenter.payOrder,
 * and each success path ends in showVideo. The fields bean and clicPos carry the last tapped item
 * across these asynchronous steps, so a new tap before payment finishes changes which row
 * showVideo marks.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.LiveStreamingPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.LiveStreamingView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_live_streaming.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveStreamingActivity: BaseActivity<LiveStreamingPresenter>(), LiveStreamingView,
    View.OnClickListener {

    /**
     * Last tapped item, set by both click listeners and read later by showVideo to mark it bought
     * and to choose where to navigate.
     */
    var bean: LiveStreamingListBean.RecordsBean? = null
    private var liveStreamingAdapter: LiveStreamingAdapter? = null

    /**
     * One-based page index. Pull-to-refresh resets it to 1 and load-more increments it, and
     * getLiveStreamingList checks it to decide between replacing and appending the list.
     */
    private var page: Int = 1
    /**
     * Page size, which is also the end-of-list threshold: a response with fewer records than this
     * stops further load-more requests.
     */
    private var size: Int = 10
    /**
     * Passed to onWeixinPay and compared in onWxPaySuccess, so only WeChat events carrying this
     * value trigger showVideo.
     */
    private var TAG = LiveStreamingActivity::class.java.simpleName
    /**
     * Adapter position of the last tapped item, used by showVideo to replace that row. It stays -1
     * until the first tap.
     */
    var clicPos = -1

    override fun onCreate (savedInstanceState: Bundle ?) {
        super.onCreate (savedInstanceState)
        setContentView (R.layout.activity_live_streaming)
        // Registered before any payment can start, so that onWxPaySuccess can receive the WeChat
        // result.
        EventBus.getDefault ().register (this)
        addActivity (this)
        initView ()
        initListener ()
    }

    private fun initView () {
        initTextStyle (tv_title)

        liveStreamingAdapter = LiveStreamingAdapter ()
        // A grid with a span count of 1 lays the items out as a single-column list.
        rl_live.layoutManager = GridLayoutManager (this, 1)
        rl_live.adapter = liveStreamingAdapter
    }

    private fun initListener () {
        iv_return.setOnClickListener (this)
        // Resetting page to 1 makes the next response replace the list instead of appending to it.
        srl_live.setOnRefreshListener {
            page = 1
            presenter.getLiveStreamingList (page, size)
        }

        liveStreamingAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                var token = UserConfig.getToken ()
                // An empty token is treated as logged out, and the user is sent to login instead
                // of opening the item.
                if (token.isEmpty ()) {
                    showToast ("登录后观看")
                    MyApplication.moveToLoginActivity ()
                } else {
                    // The item and its position are stored in fields because the payment callbacks
                    // finish later and need both.
                    bean = liveStreamingAdapter?.data?.get (position) as LiveStreamingListBean.RecordsBean
                    clicPos = position
                    // State 1 opens LiveStreamingDetailActivity when isBuy is 1 and offers
                    // purchase otherwise. State 0 opens VideoDetailActivity with type 1 only when
                    // livePrevueUrl is set. State 2 only shows a toast, and any other state does
                    // nothing.
                    if (bean?.state == 1) {
                        if (bean?.isBuy == 1) {
                            // Audio that is still playing is paused before the next screen opens.
                            if (MusicPlayer.isPlaying ()) {
                                //pause
                                MusicPlayer.playOrPause ()
                            }
                            startActivity (Intent (this, LiveStreamingDetailActivity::class.java).putExtra ("liveId", bean?.id!!))
                        } else {
                            DialogUtils.getInstance ().needPayDialog(
                                this, bean?.originalPrice.toString(), bean?.vipPrice.toString(), "购买后即可观看", object : DialogUtils.StringCallBack1 {
                                    override fun onCallBack(s: String?, i: Int) {
                                        // The dialog returns the amount as s, which is sent with
                                        // the item id. The presenter passes both back to
                                        // onMyBalance.
                                        presenter.getMyBalance (s!!, bean?.id!!)
                                    }
                                }
                            ).show()
                        }
                    } else if (bean?.state == 0) {
                        if (bean?.livePrevueUrl == null) {
                            ToastUtil.showShortToast (this, "直播未开始")
                        } else {
                            if (MusicPlayer.isPlaying ()) {
                                //pause
                                MusicPlayer.playOrPause ()
                            }
                            startActivity (Intent (this, VideoDetailActivity::class.java).putExtra ("liveId", bean?.id!!).putExtra ("type", 1))
                        }
                    } else {
                        if (bean?.state == 2) {
                            ToastUtil.showShortToast (this, "直播已结束")
                        }
                    }

                }
            }
        liveStreamingAdapter?.setOnOrderItemClickListener(object : LiveStreamingAdapter.OnOrderItemClickListener {
            override fun onOrderItemClick(position: Int, liveId: String) {
                var token = UserConfig.getToken ()
                if (token.isEmpty ()) {
                    showToast ("登录后观看")
                    MyApplication.moveToLoginActivity ()
                } else {
                    clicPos = position
                    bean = liveStreamingAdapter?.getItem(position)
                    // An item with isAppoint 1 goes straight to purchase. Any other item is
                    // reserved first through presenter.toOrderLive, whose success callback is
                    // toOrderLive below.
                    if (bean?.isAppoint == 1) {
                        DialogUtils.getInstance ().needPayDialog(
                            this@LiveStreamingActivity, bean?.originalPrice.toString(),  bean?.vipPrice.toString(), "购买后即可观看", object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(s: String?, i: Int) {
                                var payMoney = s
                                presenter.getMyBalance (payMoney!!, bean?.id!!)
                            }

                        }
                        ).show()
                } else {
                    presenter.toOrderLive (position, liveId)
                }
            }
            }
        })

        // Each load-more request fetches the next page. The size check in getLiveStreamingList
        // decides when this listener stops firing.
        liveStreamingAdapter?.setOnLoadMoreListener ({
            page++
            presenter.getLiveStreamingList (page, size)
        }, rl_live)
        // The first page is requested only after all listeners are attached.
        presenter.getLiveStreamingList (page, size)
    }

    override fun initPresenter (): LiveStreamingPresenter {
        return LiveStreamingPresenter (this)
    }

    override fun getLiveStreamingList (bean: LiveStreamingListBean ?) {
        srl_live.isRefreshing = false
        // Only the first page toggles the empty image and replaces the data. Later pages are
        // appended.
        if (page == 1) {
            if (bean?.page?.records?.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            liveStreamingAdapter?.setNewData (bean?.page?.records)
        } else {
            liveStreamingAdapter?.addData (bean?.page?.records!!)
        }
        // For example, 7 records with a size of 10 end load-more, while exactly 10 allow another
        // request. Missing records count as 0.
        if ((bean?.page?.records?.size ?: 0) < size) {
            liveStreamingAdapter?.loadMoreEnd ()
        } else {
            liveStreamingAdapter?.loadMoreComplete ()
        }
    }

    /**
     * Called after a reservation succeeds. It marks the row as reserved, redraws the list and, if
     * the item is not bought, offers to buy it now.
     */
    override fun toOrderLive(position : Int) {
        liveStreamingAdapter?.getData()?.get(position)?.isAppoint = 1
        liveStreamingAdapter?.notifyDataSetChanged()
        var priceDifference = liveStreamingAdapter?.getData()?.get(position)?.priceDifference
        if(liveStreamingAdapter?.getData()?.get(position)?.isBuy == 0){
            DialogUtils.getInstance().sureDialog2(this, "预约成功", "预约成功，是否需要进行预先购买\n预售价格比原价优惠$priceDifference\n在直播时可直接进入观看", "购买", "取消", object : DialogUtils.StringCallBack1{
                override fun onCallBack(s: String?, i: Int) {
                    DialogUtils.getInstance().needPayDialog(
                        this@LiveStreamingActivity, liveStreamingAdapter?.getData()?.get(position)?.originalPrice.toString(),  liveStreamingAdapter?.getData()?.get(position)?.vipPrice.toString(), "购买后即可观看", object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(s: String?, i: Int) {

                                // The item is looked up again by position. Earlier,
                                // onOrderItemClick already set bean to this item, and showVideo
                                // relies on that.
                                presenter.getMyBalance (s!!, liveStreamingAdapter?.getData()?.get(position)?.id!!)
                            }
                        }).show()
                }
            }).show()
        }
        }

    /**
     * The id and payMoney given to getMyBalance come back here. The pay dialog shows the balance
     * and returns the chosen method as i and the amount as s, which go into createOrder.
     */
    override fun onMyBalance (id: Long, payMoney: String, bean: MyBalanceBean ?) {
        DialogUtils.getInstance ().payDialog (this, bean!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
            override fun onCallBack (s: String?, i: Int) {
                presenter.createOrder (this@LiveStreamingActivity, 4, id, i, s!!.toDouble ())
            }
        }).show ()
    }

    /**
     * With payType 1, Alipay reports through a callback. With payType 2, WeChat reports through an
     * EventBus event. Any other value is settled by presenter.payOrder, which then calls
     * payOrder().
     */
    override fun createOrder (bean: OrderResultBean ?, payType: Int) {
        when (payType) {
            1 -> {
                PayUtils.getInstance (this).onAliPay(bean?.result!!.payData.toString(), object : PayUtils.onPayListener {
                    override fun Pay(payResult: PayResult?) {
                        val resultInfo = payResult?.result
                        val resultStatus = payResult!!.resultStatus
                        val result =
                            TextUtils.equals(resultStatus, "9000")
                        if (result) {
                            showVideo()
                            Log.i(TAG, "Pay: $payResult")
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $payResult")
                        }
                    }
                })
            }
            2 -> {
                // The pay data is sent as JSON, and TAG is passed along so that onWxPaySuccess can
                // match the success event to this screen.
                PayUtils.getInstance (this).onWeixinPay(Gson().toJson(bean?.result!!.payData), TAG)
            }
            else -> {
                presenter.payOrder (bean!!.result.id, payType)
            }
        }
    }

    override fun payOrder () {
        showVideo ()
    }

    @Subscribe
    fun onWxPaySuccess (event: WxPaySuccessEvent) {
        // Events whose type differs from TAG are ignored.
        if (event.type == TAG) {
            showVideo ()
        }
    }
    /**
     * Every loaded row with the bought item's id is marked as bought at once. After the user
     * confirms the dialog, it navigates using the same state rules as a normal tap, and states
     * other than 0 and 1 do nothing.
     */
    private fun showVideo () {
        liveStreamingAdapter?.data?.forEach {
            if (it.id == bean?.id) {
                it.isBuy = 1
            }
        }
        DialogUtils.getInstance ().paySuccessDialog (this, object : DialogUtils.StringCallBack1 {
            override fun onCallBack (s: String?, i: Int) {
                bean?.isBuy = 1
                 // Replaces the row at clicPos with bean so that the list shows the new isBuy
                 // value.
                 liveStreamingAdapter?.setData(clicPos, bean!!)
                if (bean?.state == 1) {
                    if (MusicPlayer.isPlaying ()) {
                        //pause
                        MusicPlayer.playOrPause ()
                    }
                    startActivity (Intent (this@LiveStreamingActivity, LiveStreamingDetailActivity::class.java).putExtra ("liveId", bean?.id!!))
                } else if (bean?.state == 0) {
                    if (bean?.livePrevueUrl == null) {
                        ToastUtil.showShortToast (this@LiveStreamingActivity, "直播未开始")
                    } else {
                        if (MusicPlayer.isPlaying ()) {
                            //pause
                            MusicPlayer.playOrPause ()
                        }
                         startActivity (Intent (this@LiveStreamingActivity, VideoDetailActivity::class.java).putExtra ("liveId", bean?.id!!).putExtra ("type", 1))
                    }
                }
            }
        }).show ()
    }

    override fun onClick (v: View ?) {
        super.onClick (v)
        when (v?.id) {
            R.id.iv_return -> {
                finish ()
            }
        }
    }

    override fun onDestroy () {
        super.onDestroy ()
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault ().unregister (this)
        // Pairs with the addActivity call in onCreate.
        finishActivity (this)
    }

}
