/*
 * Shows a paged list of live streams loaded through MyAppointPresenter, and routes each item tap
 * by its state and purchase flag to a detail screen, a toast, or a purchase flow. The purchase
 * flow goes from the price dialog to presenter.getMyBalance, then to the payment dialog in
 * onMyBalance, then to presenter.createOrder, and finally to createOrder, which picks Alipay,
 * WeChat Pay or presenter.payOrder by payType. Each success path shown here ends in onVideo, which
 * opens the detail screen for the record held in bean, so bean must stay set from the tap until
 * payment finishes. WeChat Pay results come back through EventBus, which is why registration and
 * unregistration bracket the activity's life.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.MyAppointPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.MyAppointView

import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_my_live.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyAppointActivity : BaseActivity<MyAppointPresenter>(), MyAppointView, View.OnClickListener {
    private var liveStreamingAdapter: LiveStreamingAdapter? = null
    private var page = 1
    private var size = 10
    /**
     * Last tapped record, read later by the payment callbacks and by onVideo.
     */
    var bean: LiveStreamingListBean.RecordsBean? = null
    /**
     * Also passed as the WeChat Pay type key and matched in onWxPaySuccess, so events meant for
     * other screens are ignored.
     */
    private var TAG: String = this::class.java.name


    /**
     * Page 1 replaces the list and sets the empty image; later pages are appended. The empty image
     * shows only for a non-null, empty record list, and null records hide it.
     */
    override fun getMyAppoint(bean: LiveStreamingListBean?) {
        srl_live.isRefreshing = false
        if (page == 1) {
            if (bean?.page?.records != null && bean.page.records.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            liveStreamingAdapter?.setNewData(bean?.page?.records)
        } else {
            liveStreamingAdapter?.addData(bean?.page?.records!!)
        }
        // A short page ends paging. With size 10, a page of 7 records calls loadMoreEnd, while 10
        // records calls loadMoreComplete so the next scroll asks for page + 1. Null records count
        // as 0.
        if ((bean?.page?.records?.size ?: 0) < size) {
            liveStreamingAdapter?.loadMoreEnd()
        } else {
            liveStreamingAdapter?.loadMoreComplete()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_live)
        // Needed for onWxPaySuccess to receive events, and paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        initTextStyle(tv_title)
        liveStreamingAdapter = LiveStreamingAdapter()
        // A span count of 1 lays the grid out as a single column.
        rl_live.layoutManager = GridLayoutManager(this, 1)
        rl_live.adapter = liveStreamingAdapter
    }

    private fun initListener() {
        iv_return.setOnClickListener(this)
        srl_live.setOnRefreshListener {
            // Resetting to 1 makes getMyAppoint replace the list instead of appending to it.
            page = 1
            presenter.getLiveStreamingList(page, size)
        }
        liveStreamingAdapter?.setOnItemClickListener { _, _, i ->
            bean = liveStreamingAdapter?.data?.get(i) as LiveStreamingListBean.RecordsBean
            // State 1 and already bought opens the stream, pausing any playing music first. State
            // 1 and not bought starts payment. State 0 plays the preview if there is one, and
            // state 2 only shows a toast.
            if (bean?.state == 1 && bean?.isBuy == 1) {
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.playOrPause()
                }
                startActivity(Intent(this, LiveStreamingDetailActivity::class.java).putExtra("liveId", bean?.id))
            } else if (bean?.state == 1) {
                DialogUtils.getInstance().needPayDialog(
                    this, "${bean?.originalPrice}", "${bean?.vipPrice}", "购买后即可观看",
                    object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(str: String?, pos: Int) {
                            // Sends bean.price, not either price shown in the dialog, and
                            // onMyBalance receives it back as payMoney.
                            presenter.getMyBalance(this@MyAppointActivity, "${bean?.price}", bean?.id!!)
                        }
                    }
                ).show()
            } else if (bean?.state == 0) {
                if (bean?.livePrevueUrl == null) {
                    ToastUtil.showShortToast(this, "直播未开始")
                } else {
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause()
                    }
                    startActivity(
                        Intent(this, VideoDetailActivity::class.java).putExtra("liveId", bean?.id).putExtra("type", 1)
                    )
                }
            } else if (bean?.state == 2) {
                ToastUtil.showShortToast(this, "直播已结束")
            }
        }
        liveStreamingAdapter?.setOnOrderItemClickListener(object : LiveStreamingAdapter.OnOrderItemClickListener {
            override fun onOrderItemClick(position: Int, liveId: String) {
                presenter.toOrderLive(position, liveId)
            }
        })
        // The page number rises before the request, so each load-more asks for the next page.
        liveStreamingAdapter?.setOnLoadMoreListener({
            page++
            presenter.getLiveStreamingList(page, size)
        }, rl_live)
        presenter.getLiveStreamingList(page, size)
    }

    override fun initPresenter(): MyAppointPresenter {
        return MyAppointPresenter(this)
    }

    override fun toOrderLive(position: Int) {
        // Marks the row as appointed locally and redraws the list instead of refetching it.
        liveStreamingAdapter?.data?.get(position)?.isAppoint = 1
        liveStreamingAdapter?.notifyDataSetChanged()
    }

    override fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this, bean!!.result.balance, payMoney,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(str: String?, pos: Int) {
                    // pos from the payment dialog becomes payType in createOrder, and str is
                    // parsed as the amount.
                    presenter.createOrder(this@MyAppointActivity.context, 4, id, pos, str!!.toDouble())
                }

            }).show()
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Type 1 is Alipay, where only resultStatus "9000" counts as success. Type 2 is WeChat
        // Pay, whose outcome comes through onWxPaySuccess. Any other type is settled through
        // presenter.payOrder, which calls payOrder().
        if (payType == 1) {
            PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(),
                object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult) {
                        val resultInfo = result.result
                        val resultStatus = result.resultStatus
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onVideo()
                            Log.i(TAG, "Pay: $result")
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $result")
                        }
                    }
                })
        } else if (payType == 2) {
            PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
        } else {
            presenter.payOrder(bean?.result!!.id, payType)
        }
    }

    override fun payOrder() {
        onVideo()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Only events tagged with this activity's TAG trigger the success dialog.
        if (event.type == TAG) {
            onVideo()
        }
    }

    private fun onVideo() {
        DialogUtils.getInstance().paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(str: String?, pos: Int) {
                // Uses the bean field, so it opens whichever item was tapped last before payment.
                startActivity(Intent(this@MyAppointActivity, LiveStreamingDetailActivity::class.java).putExtra("liveId", bean?.id))
            }
        }).show()
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_return -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
