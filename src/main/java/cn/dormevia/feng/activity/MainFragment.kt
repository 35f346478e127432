/*
 * Home tab. Loads the home data (banners, live entry, modules with a ranking list), the
 * new-message badge and the withdraw settings, and starts purchases of ranked programs and paid
 * lives. The fields program and live remember what is being bought. A ranking purchase sets
 * program; a banner live purchase clears program and sets live. onPaid and toDetail then choose
 * the target by whether program is null. Payment runs from balance to pay dialog to order to
 * Alipay, WeChat or payOrder, and every success ends in onPaid.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import cn.dormevia.GlideImageLoader
import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.HomeBtnAdapter
import cn.dormevia.feng.adapter.HomeModuleAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.Banner
import cn.dormevia.feng.bean.HomeDataV2Bean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.NewMsgBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.Program
import cn.dormevia.feng.presenter.MainPresenter
import cn.dormevia.feng.service.event.UpdateHeadEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MainView
import cn.dormevia.feng.widget.dialog.MemberRewardDialog
import com.bumptech.glide.Glide
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 首页
 */
class MainFragment : BaseFragment<MainPresenter>(), MainView {
    private var TAG = MainFragment::class.java.simpleName
    /**
     * isVisible from the home data. It is null until the first load, and the search button treats
     * null like any non-zero value.
     */
    private var mainVisible: Int? = null
    /**
     * The ranked program being bought or opened. It is set to null when a banner live purchase
     * starts, so later steps treat the purchase as a live.
     */
    private var program: Program? = null
    /**
     * The banner whose live is being bought; it is read only while program is null.
     */
    private var live: Banner? = null
    private val imageLoader = GlideImageLoader()
    private val btnAdapter = HomeBtnAdapter()
    private val moduleAdapter by lazy { HomeModuleAdapter(requireActivity()) }

    override fun createPresenter() = MainPresenter(this)

    override fun layout_id() = R.layout.fragment_main

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        rv_btn.layoutManager = GridLayoutManager(context, 5)
        rv_btn.adapter = btnAdapter
        // The strip holds only the live entry, named by the home data's liveName.
        btnAdapter.setOnItemClickListener { _, _, _ ->
            startActivity(Intent(context, LiveStreamingActivity::class.java))
        }
        rv_module.layoutManager = LinearLayoutManager(context)
        rv_module.isNestedScrollingEnabled = false
        rv_module.adapter = moduleAdapter
        moduleAdapter.rankPayListener = object : HomeModuleAdapter.RankPayListener {
            override fun pay(bean: Program) {
                // Without a token the login screen opens instead of the purchase check.
                if (TextUtils.isEmpty(UserConfig.getToken())) {
                    startActivity(Intent(context, LoginActivity::class.java))
                    return
                }
                program = bean
                // The purchase check uses order type 5, the same type onMyBalance uses for
                // programs.
                presenter.getIsBuy(bean.id!!, 5)
            }
        }
        tv_search.setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java).putExtra("state", if (mainVisible == 0) 0 else 1))
        }
        iv_msg.setOnClickListener {
            if (TextUtils.isEmpty(UserConfig.getToken())) {
                startActivity(Intent(context, LoginActivity::class.java))
            } else {
                startActivity(Intent(context, MsgListActivity::class.java))
            }
        }
        srl.setOnRefreshListener { refresh() }
        // The spinner stays until getHomeData or onError clears it.
        srl.isRefreshing = true
        // The new-message state is loaded in onResume.
        presenter.getHomeData(CommonUtils.getAppVersionName(requireContext()))
        // Stored in UserConfig; the mine and balance screens read it for the withdraw button.
        presenter.getWithDrawalData()
    }

    private fun refresh() {
        // Pull-to-refresh reloads the home data and the badge; the withdraw data is loaded only
        // once, in initFragment.
        presenter.getHomeData(CommonUtils.getAppVersionName(requireContext()))
        getNewMsgState()
    }

    /**
     * Messages need a token, so a logged-out user only gets the badge hidden.
     */
    private fun getNewMsgState() {
        if (TextUtils.isEmpty(UserConfig.getToken())) {
            tv_msg_num.visibility = View.GONE
        } else {
            presenter.getNewMsg()
        }
    }

    override fun getHomeData(data: HomeDataV2Bean?) {
        // The main activity gets the data before the null check, so it also sees a failed or empty
        // result.
        srl.isRefreshing = false
        (activity as MainActivity).setVisable(data)
        val result = data?.result ?: return
        mainVisible = result.isVisible
        Glide.with(this).load(result.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(iv_head)
        setBanner(result.bannerList ?: listOf())
        // The button strip holds one live entry or none, depending on liveName.
        btnAdapter.setNewData(if (result.liveName.isNullOrEmpty()) listOf() else listOf(result.liveName!!))
        moduleAdapter.rankName = result.rankingName ?: ""
        moduleAdapter.isVisible = if (result.isVisible == 0) View.GONE else View.VISIBLE
        moduleAdapter.setNewData(result.moduleList ?: listOf())
    }

    private fun setBanner(list: List<Banner>) {
        // A new adapter is built on every load, so a refresh redraws all pages. An empty list
        // hides the pager.
        vp_banner.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        vp_banner.adapter = object : PagerAdapter() {
            override fun getCount() = list.size

            override fun isViewFromObject(view: View, any: Any) = view === any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = imageLoader.createImageView(container.context)
                imageLoader.displayImage(container.context, list[position].picUrl, imageView)
                // Each page captures its own banner, so a tap opens the banner at that position.
                imageView.setOnClickListener { onBanner(list[position]) }
                container.addView(imageView, ViewGroup.LayoutParams(-1, -1))
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
    }

    /**
     * A banner carrying a live opens that live as a tap on its row in the live list does; any other
     * banner with content is an advert (type 1 content is a URL, otherwise HTML).
     */
    private fun onBanner(banner: Banner) {
        // A null liveId counts as 0, so the banner is handled as an advert.
        val liveId = banner.liveId ?: 0L
        if (liveId > 0L) {
            if (TextUtils.isEmpty(UserConfig.getToken())) {
                showToast("登录后观看")
                MyApplication.moveToLoginActivity()
            } else if (banner.liveState == 1 && banner.liveIsBuy != 1) {
                DialogUtils.getInstance().needPayDialog(context, banner.livePrice, banner.vipPrice, "购买后即可观看") { s, _ ->
                    program = null
                    live = banner
                    presenter.getMyBalance(requireContext(), s!!, liveId)
                }.show()
            } else if (banner.liveState == 1 || (banner.liveState == 0 && banner.livePrevueUrl != null)) {
                if (MusicPlayer.isPlaying()) MusicPlayer.playOrPause()
                startActivity(if (banner.liveState == 1) Intent(context, LiveStreamingDetailActivity::class.java).putExtra("liveId", liveId)
                    else Intent(context, VideoDetailActivity::class.java).putExtra("liveId", liveId).putExtra("type", 1))
            } else if (banner.liveState == 0 || banner.liveState == 2) {
                ToastUtil.showShortToast(context, if (banner.liveState == 0) "直播未开始" else "直播已结束")
            }
        } else if (!banner.content.isNullOrEmpty()) {
            startActivity(Intent(context, AdvertDetailActivity::class.java)
                .putExtra("title", banner.title)
                .putExtra("type", banner.type ?: 1)
                .putExtra("content", banner.content))
        }
    }

    override fun onError() {
        srl.isRefreshing = false
    }

    override fun getNewMsg(data: NewMsgBean?) {
        // A missing count hides the badge, just as 0 does.
        val count = data?.result?.count ?: 0
        tv_msg_num.text = count.toString()
        tv_msg_num.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun getNewMsgError() {
        tv_msg_num.visibility = View.GONE
    }

    override fun getIsBuy(result: Int) {
        // 0 means not bought. The dialog shows the original and member prices, but the balance
        // step is given the program's price. Any other value opens the program directly.
        if (result == 0) {
            DialogUtils.getInstance().needPayDialog(context, program?.originalPrice.toString(), program?.vipPrice.toString(), "购买后即可观看") { _, _ ->
                presenter.getMyBalance(requireContext(), program?.price.toString(), program!!.id!!)
            }.show()
        } else {
            toDetail()
        }
    }

    override fun onMyBalance(type: Long, price: String, data: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(requireContext(), data!!.result.balance, price) { s, payType ->
            presenter.createOrder(requireContext(), if (program == null) 4 else 5, type, payType, s!!.toDouble())
        }.show()
    }

    override fun createOrder(data: OrderResultBean?, result: Int) {
        // Pay type 1 is Alipay, which counts as paid only on status "9000". Type 2 is WeChat,
        // confirmed later by a WxPaySuccessEvent carrying this fragment's TAG. Other types are
        // settled by the presenter.
        when (result) {
            1 -> PayUtils.getInstance(requireActivity()).onAliPay(data!!.result.payData.toString()) { payResult ->
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    onPaid()
                } else {
                    showToast("支付失败")
                }
            }
            2 -> PayUtils.getInstance(requireActivity()).onWeixinPay(Gson().toJson(data?.result?.payData), TAG)
            else -> presenter.payOrder(data!!.result.id, result)
        }
    }

    override fun payOrder() {
        onPaid()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Only WeChat payments started here, tagged with TAG, count.
        if (event.type == TAG) {
            onPaid()
        }
    }

    /**
     * Login, logout and avatar changes reload the viewer's home data; a member-reward push (16)
     * shows its dialog, which leads to My prizes.
     */
    @Subscribe
    fun onUpdateHeadEvent(event: UpdateHeadEvent) {
        if (event.code != 16) {
            refresh()
            return
        }
        MemberRewardDialog.Builder(requireContext()).setPositiveButton("去领取") { dialog, _ ->
            dialog.dismiss()
            startActivity(Intent(context, MyPrizeActivity::class.java))
        }.build().show()
    }

    private fun onPaid() {
        // The bought flag is set locally, so the next tap skips the purchase step without a
        // reload.
        program?.isBuy = 1
        if (program == null) live?.liveIsBuy = 1
        DialogUtils.getInstance().paySuccessDialog(context) { _, _ -> toDetail() }.show()
    }

    private fun toDetail() {
        // For a live, the banner path runs again with the bought flag now set, so it opens the
        // live room.
        if (program == null) return onBanner(live!!)
        startActivity(Intent(context, VideoDetailActivity::class.java).putExtra("id", program!!.id!!))
    }

    override fun onResume() {
        super.onResume()
        // The badge is reloaded every time the tab comes back, for example after reading messages.
        getNewMsgState()
    }

    override fun showToast(msg: Any?) {
        MyApplication.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
