/*
 * Runs the comment, gift and lucky-draw panel of a live stream whose id is passed in through the
 * fragment arguments. Setup registers the fragment with EventBus, binds the views and requests the
 * gift list and the stored comments. The host activity then pushes new comments and draw state in
 * through addComment, setData and luckDrawFromWS. Buying a gift follows a fixed chain: a gift
 * click leads to getMyBalance, then onMyBalance shows the pay dialog, then createOrder, then
 * Alipay, WeChat or presenter.payOrder. A WeChat result comes back as an EventBus event tagged
 * with this class's simple name. A single CountDownTimer drives the draw countdown, and its state
 * is reported to one optional listener.
 */
package cn.dormevia.feng.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.JsWebActivity
import cn.dormevia.feng.activity.LiveStreamingDetailActivity
import cn.dormevia.feng.activity.LoginActivity
import cn.dormevia.feng.adapter.LiveGiftAdapter
import cn.dormevia.feng.adapter.LiveMsgAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.LiveGiftBean
import cn.dormevia.feng.bean.LiveMsgBean
import cn.dormevia.feng.bean.LiveMsgListBean
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.LiveGiftPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.LiveGiftView
import cn.dormevia.feng.widget.dialog.CommitDialog

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveFragment : BaseFragment<LiveGiftPresenter>(), LiveGiftView, View.OnClickListener {
    /**
     * Read lazily from the arguments set by newInstance; it is -1 if the key is missing. It throws
     * if the fragment was created without arguments.
     */
    val liveId by lazy {
        arguments!!.getLong(
            BUNDLE_KEY_LIVE_ID,
            -1
        )
    }
    var msgAdapter: LiveMsgAdapter? = null
    private lateinit var rl_user_commit: RecyclerView
    private lateinit var tv_num: TextView
    /**
     * Number of comments that arrived while the list was not at the bottom; it is shown in tv_num.
     */
    private var num = 0
    private var ll_draw: LinearLayout? = null
    private var tv_luck_draw: TextView? = null
    private var tv_go: TextView? = null
    /**
     * Seconds left in the draw countdown; each timer tick lowers it by one.
     */
    private var count: Long = 0
    /**
     * Also used as the WeChat pay tag, so onWxPaySuccess reacts only to events carrying this exact
     * name.
     */
    private var TAG = LiveFragment::class.java.simpleName
    /**
     * The host cast to LiveStreamingDetailActivity in initListener; any other host type makes that
     * cast throw.
     */
    private var activity: LiveStreamingDetailActivity? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Backing list for the comment adapter; both the pushed comments and the loaded comments are
     * appended to it.
     */
    var msgs = ArrayList<LiveMsgBean>()
    var msgEmpty = ArrayList<LiveMsgBean>()
    private var beans: LiveGiftBean.ResultBean? = null

    companion object {
        const val BUNDLE_KEY_LIVE_ID = "BUNDLE_KEY_LIVE_ID"

        fun newInstance(live_id: Long) = LiveFragment().apply {
            val args = Bundle()
            args.putLong(BUNDLE_KEY_LIVE_ID, live_id)
            arguments = args
        }
    }

    private var mOnGiftDataRespListener: OnGiftDataRespListener? = null
    private var mOnCountTimeChange: OnCountTimeFinish? = null

    override fun createPresenter() = LiveGiftPresenter(this)

    override fun layout_id() = R.layout.fragment_live

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        rl_user_commit = view!!.findViewById(R.id.rl_user_commit)
        tv_num = view!!.findViewById(R.id.tv_num)
        ll_draw = view!!.findViewById(R.id.ll_draw)
        tv_luck_draw = view!!.findViewById(R.id.tv_luck_draw)
        tv_go = view!!.findViewById(R.id.tv_go)
        initListener()

    }

    private fun initListener() {
        activity = getActivity() as LiveStreamingDetailActivity?
        rl_user_commit.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        msgAdapter = LiveMsgAdapter()
        rl_user_commit.adapter = msgAdapter
        requireView().findViewById<LinearLayout>(R.id.ll_commit).setOnClickListener(this)
        ll_draw?.setOnClickListener(this)
        // When scrolling stops and the list cannot move further down, the user is at the newest
        // comment, so the unread counter is hidden and reset.
        rl_user_commit.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rl_user_commit.canScrollVertically(1)) {
                        return
                    } else {
                        tv_num.visibility = View.GONE
                        num = 0
                    }
                }
            }
        })

        presenter.getLiveGiftList()
        presenter.getLiveCommentList(liveId)
    }


    /**
     * Appends a pushed comment. If the list is already at the bottom it scrolls to the new last
     * item; otherwise it counts the comment as unread. For example, two comments arriving while
     * the user is scrolled up show "2" followed by the new-message text.
     */
    fun addComment(bean: LiveMsgBean) {
        msgs.add(bean)
        msgAdapter?.setNewData(msgs)
        msgAdapter?.notifyDataSetChanged()
        if (rl_user_commit?.layoutManager != null) {
            if (!rl_user_commit.canScrollVertically(1)) {
                rl_user_commit.scrollToPosition(msgAdapter!!.data.size - 1)
                tv_num.visibility = View.GONE
            } else {
                num++
                tv_num.visibility = View.VISIBLE
                tv_num.text = num.toString() + "条新消息"
            }
        }
    }

    fun setData(bean: LiveStreamingDetailBean.ResultBean) {
        // A value of 0 hides the draw entry and 1 shows it. Any other value leaves the entry as it
        // was.
        when (bean.luckDraw) {
            0 -> ll_draw?.visibility = View.GONE
            1 -> {
                ll_draw?.visibility = View.VISIBLE
                var drawable = context!!.resources.getDrawable(R.mipmap.icon_gift)
                tv_luck_draw?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                // A countdown of zero or less means the draw is already running, so the go button
                // appears and the listener gets true at once.
                if (bean.countDown <= 0) {
                    tv_luck_draw?.text = "抽奖已经开始"
                    tv_go?.visibility = View.VISIBLE
                    mOnCountTimeChange?.onFinish(true)
                } else {
                    mOnCountTimeChange?.onFinish(false)
                    count = bean.countDown
                    setCountDownTimer()
                    tv_go?.visibility = View.GONE
                }
            }
        }
    }


    // 收到推送的抽奖消息时显示抽奖入口及倒计时
    fun luckDrawFromWS(bean: LiveMsgBean) {
        // Returns early if the entry is already visible, so a push does not restart a countdown
        // set up by setData or an earlier push. Unlike setData, this method does not notify
        // mOnCountTimeChange itself; only the timer does.
        if (ll_draw?.isVisible == true) {
            return
        }
        ll_draw?.isVisible = true
        var drawable = ContextCompat.getDrawable(context!!, R.mipmap.icon_gift)
        tv_luck_draw?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        if (bean.countDown <= 0) {
            tv_luck_draw?.text = "抽奖已经开始"
            tv_go?.visibility = View.VISIBLE
        } else {
            count = bean.countDown
            setCountDownTimer()
            tv_go?.visibility = View.GONE
        }
    }

    /**
     * Cancels any running timer first so that only one countdown updates the views. The timer runs
     * count × 1000 ms and ticks each second; with count 3 it lasts 3000 ms. Each tick lowers count
     * by one rather than reading millisUntilFinished.
     */
    private fun setCountDownTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(count * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                this@LiveFragment.count -= 1
                tv_luck_draw?.text = "抽奖时间 " + CommonUtils.getCountDown(CommonUtils.getTime(count))
                tv_go?.visibility = View.GONE
                // Each tick reports false to the listener, and onFinish reports true.
                mOnCountTimeChange?.onFinish(false)
            }

            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                mOnCountTimeChange?.onFinish(true)
                tv_luck_draw?.text = "抽奖已经开始"
                tv_go?.visibility = View.VISIBLE
            }

        }.apply { start() }
    }

    override fun showToast(any: Any?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling stops ticks from touching the views after the fragment is gone.
        countDownTimer?.cancel()
    }

    override fun getLiveGiftList(bean: LiveGiftBean?) {
        // The listener receives the raw response, including null or empty, before the empty check
        // below.
        mOnGiftDataRespListener?.onResponse(bean)
        if (bean?.result == null || bean.result.size == 0) {
            requireView().findViewById<RecyclerView>(R.id.rl_gift).visibility = View.GONE
            return
        }
        requireView().findViewById<RecyclerView>(R.id.rl_gift).visibility = View.VISIBLE
        // A new horizontal adapter is created every time a gift list arrives.
        requireView().findViewById<RecyclerView>(R.id.rl_gift).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val mLiveGiftAdapter = LiveGiftAdapter()
        requireView().findViewById<RecyclerView>(R.id.rl_gift).adapter = mLiveGiftAdapter
        mLiveGiftAdapter.setNewData(bean.result)
        mLiveGiftAdapter.setOnItemClickListener { adapter, view, position ->
            this.beans = adapter.data[position] as LiveGiftBean.ResultBean
            getMyBalance(beans?.price ?: throw NullPointerException(), beans?.id?.toLong() ?: throw NullPointerException())
        }
    }

    fun getMyBalance(payMoney: String, id: Long) {
        presenter.getMyBalance(payMoney, id)
    }

    override fun getLiveCommentList(bean: LiveMsgListBean?) {
        bean?.let {
            // Stored comments are wrapped into LiveMsgBean and appended without clearing msgs, so
            // a repeated call duplicates them. They do not raise the unread counter.
            it.result.commentList.forEach { item ->
                var liveMsgBean = LiveMsgBean()
                liveMsgBean.comment = item
                msgs.add(liveMsgBean)

            }
            msgAdapter?.setNewData(msgs)
            msgAdapter?.notifyDataSetChanged()
            if (rl_user_commit?.layoutManager != null) {
                if (!rl_user_commit.canScrollVertically(1)) {
                    rl_user_commit.scrollToPosition(msgAdapter!!.data.size - 1)
                    tv_num.visibility = View.GONE
                }
            }
        }
    }


    override fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(
            context,
            bean!!.result.balance,
            payMoney,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(pay_password: String, type: Int) {
                    // 调完我的余额接着调接口生成订单
                    presenter.createOrder(context!!, 1, id, type, pay_password.toDouble(), liveId)
                }
            }
        ).show()
    }


    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Pay type 1 is Alipay, 2 is WeChat, and any other value is settled on the server through
        // payOrder using the order id.
        if (payType == 1) {
            if (!context!!.cecheckAliPayInstalled()) {
                ToastUtil.showShortToast(context, "您手机上还未安装支付宝")
                return
            }
            PayUtils.getInstance(getActivity())
                .onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult) {
                        result.result
                        // Only the status string "9000" shows the success dialog; every other
                        // status goes to showToast and is logged.
                        if (TextUtils.equals(result.resultStatus, "9000")) {
                            DialogUtils.getInstance().paySuccessDialog(context,
                                object : DialogUtils.StringCallBack1 {
                                    override fun onCallBack(pay_password: String, type: Int) {
                                    }
                                }).show()
                            Log.i(TAG, "Pay: " + result)
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: " + result)
                        }
                    }
                })
        } else if (payType == 2) {
            if (MyApplication.app?.api?.isWXAppInstalled == false) {
                ToastUtil.showShortToast(context, "您手机上还未安装微信")
                return
            }
            // TAG is passed as the pay tag so that the matching WxPaySuccessEvent comes back to
            // onWxPaySuccess.
            PayUtils.getInstance(getActivity()).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)

        } else {
            presenter.payOrder(bean!!.result.id, payType)
        }
    }

    override fun payOrder() {
        DialogUtils.getInstance().paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(pay_password: String, type: Int) {
            }
        }).show()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        if (event.type == TAG) {
            DialogUtils.getInstance().paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
                override fun onCallBack(pay_password: String, type: Int) {
                }
            }).show()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_commit -> {
                CommitDialog(context, object : CommitDialog.StringCallBack {
                    override fun onCallBack(text: String) {
                        // The text goes to the host activity's addComment, not to this fragment's
                        // method of the same name.
                        activity?.addComment(text)
                    }
                }).show()
            }
            R.id.ll_draw -> {
                goLiveLuckDraw()
            }
        }
    }

    fun goLiveLuckDraw() {
        // An empty token sends the user to login; otherwise the draw web page opens with the token
        // and liveId as query parameters.
        if (TextUtils.isEmpty(UserConfig.getToken())) {
            startActivity(Intent(getActivity(), LoginActivity::class.java))
        } else {
            startActivity(
                Intent(context, JsWebActivity::class.java).putExtra(
                    "url",
                    "https://view.stage.example/mobile/activity?" +
                            "source=" + "2" +
                            "&token=" + UserConfig.getToken() + "&liveId=" + liveId
                ).putExtra("title", "直播抽奖")
            )
        }
    }

    /**
     * Only one listener is kept; each call replaces the previous one. The lambda is wrapped in the
     * OnCountTimeFinish interface.
     */
    fun setOnCountTimeFinish(listener: (isFinish: Boolean) -> Unit) {
        this.mOnCountTimeChange = object : OnCountTimeFinish {
            override fun onFinish(isFinish: Boolean) {
                listener(isFinish)
            }
        }
    }

    fun setOnGiftDataRespListener(listener: (data: LiveGiftBean?) -> Unit) {
        this.mOnGiftDataRespListener = object : OnGiftDataRespListener {
            override fun onResponse(data: LiveGiftBean?) {
                listener(data)
            }
        }
    }


}

/**
 * Builds a VIEW intent for the given scheme URI and returns true when any installed activity
 * resolves it, which createOrder uses as its Alipay-installed check.
 */
fun Context.cecheckAliPayInstalled(targetPackagePath: String = "alipays://platformapi/startApp"): Boolean {
    val uri = Uri.parse(targetPackagePath)
    val intent = Intent(Intent.ACTION_VIEW, uri)
    val componentName = intent.resolveActivity(packageManager)
    return componentName != null
}
