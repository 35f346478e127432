/*
 * Shows a paged list of videos for the id in the launching intent and handles paying for a video
 * from it. In secret or ranking mode initView adds one VideoListFragment and hides the tabs.
 * Otherwise the presenter fetches labels, and getLabelList builds one fragment per label, with an
 * "全部" entry first, and links TabLayout to ViewPager2. A purchase goes from onMyBalance to
 * createOrder, split by pay type, and ends in onVideo. onVideo is reached from the Alipay
 * callback, payOrder or a WeChat EventBus event tagged with TAG, and opens VideoDetailActivity for
 * the bean kept in onMyBalance.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.LabelListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.fragment.VideoListFragment
import cn.dormevia.feng.presenter.VideoListPresenter
import cn.dormevia.feng.service.event.UpdateBuyStateEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.view.VideoListView

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_video_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 视频列表
 * type
 * id
 */
class VideoListActivity : BaseActivity<VideoListPresenter>(), VideoListView {
    /**
     * Video chosen for purchase; set in onMyBalance, read by onVideo for the detail screen id and
     * by onUpdateBuyStateEvent to mark it bought.
     */
    private var bean: VideoListBean.PageBean.RecordsBean? = null
    var filterId: Long = 0L
    var lastIndex: Int = 0
    var TAG = VideoListActivity::class.java.simpleName
    var type = 0
    val enterDJMZ by lazy { intent!!.getBooleanExtra("INTENT_KEY_ENTER_TYPE_DJMZ", false) }
    val secret by lazy { intent!!.getBooleanExtra("secret", false) }
    /**
     * Pages backing the pager, in tab order; in label mode index i matches labelList[i], and the
     * adapter holds this same list.
     */
    val fragments: ArrayList<Fragment> = ArrayList()

    private var labelList = ArrayList<LabelListBean.LabelBean>()
    /**
     * Ranking extra, -1 when absent; any other value selects single-page mode in initView.
     */
    private val ranking by lazy { intent.getIntExtra("ranking", -1) }
    private var clickPos = -1
    /**
     * Lazy, so it is built on first use once the activity exists; both setup paths share this one
     * adapter.
     */
    private val adapter by lazy { VideoListPagerAdapter(this, fragments) }
    override fun getVideoList(bean: VideoListBean?) {
   }

    override fun getVideoRank(bean: VideoListBean?) {
    }

    /**
     * Called by the presenter with the label response; assumes bean and its result are non-null
     * and that result is an ArrayList.
     */
    override fun getLabelList(bean: LabelListBean?) {
        labelList = bean!!.result as ArrayList<LabelListBean.LabelBean>
        // Index 0 becomes the "全部" tab, so a result of 3 labels gives 4 tabs and 4 fragments; its
        // id is whatever LabelBean() defaults to.
        labelList!!.add(0, LabelListBean.LabelBean().apply {
            name = "全部"
        })
        tablayout.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#333333"));
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Moves the pager to the tapped tab.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val position = tab.position
                    viewPager.currentItem = position;
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        // One fragment per label, all with the same intent id, secret flag and ranking, differing
        // only by label id.
        labelList!!.forEach {
            fragments.add(
                VideoListFragment.newInstance(
                    intent.getLongExtra("id", 0L),
                    secret,
                    ranking,
                    it.id
                )
            )
        }
        adapter.fragments = fragments
        adapter.notifyDataSetChanged()
        viewPager.adapter = adapter
        // Up to 4 pages on each side stay created, so switching among nearby tabs keeps their
        // fragments.
        viewPager.offscreenPageLimit = 4
        viewPager.isUserInputEnabled = true
        // Names each tab from labelList by position; attach() comes after the adapter is set on
        // the pager.
        TabLayoutMediator(tablayout, viewPager, object : TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                ///这里可以自定义TabView
                if (position < labelList!!.size) {
                    val labelBean = labelList!![position]
                    tab.text = labelBean.name
                }
            }
        }).attach()
        tablayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                //3、判断tab跳转的切换
                if (Math.abs(lastIndex - tab!!.position) > 1) {
                    viewPager!!.setCurrentItem(tab.position, false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                //2、保留上一个tab的position
                lastIndex = tab!!.position
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        viewPager.currentItem = 0
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each time a page becomes current its fragment is asked to refresh; the cast assumes
            // every page is a VideoListFragment.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (fragments.get(position) as VideoListFragment).onRefresh()
            }
        })
    }

    override fun like() {
    }

    override fun unLike() {
    }

    /**
     * Called with the balance response for the video id; the pay dialog shows the balance, and the
     * chosen type and amount go to createOrder with order type 5, so money must parse as a double.
     */
    override fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?) {
        // The video paid for is the row tapped on the page showing; the success dialog opens it.
        this.bean = (fragments[viewPager.currentItem] as VideoListFragment).bean
        DialogUtils.getInstance().payDialog(this, bean!!.result.balance, payMoney,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(money: String?, payType: Int) {
                    presenter.createOrder(context, 5, id, payType, money!!.toDouble())
                }
            }).show()
    }

    /**
     * Splits on the pay type from the dialog: 1 starts Alipay with the order's payData, 2 sends
     * payData as JSON to WeChat tagged with TAG, any other value pays the order id from balance.
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        when (payType) {
            1 -> {//支付宝
                PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(),
                    object : PayUtils.onPayListener {
                        override fun Pay(result: PayResult) {
                            // Only status "9000" counts as success; any other result shows a
                            // failure toast.
                            if (TextUtils.equals(result.resultStatus, "9000")) {//支付宝储值成功
                                onVideo()
                                Log.i(TAG, "Pay: $result")
                            } else {
                                showToast("支付失败")
                                Log.i(TAG, "Pay: $result")
                            }
                        }
                    })
            }
            2 -> {//微信
                // The WeChat result comes back later through onWxPaySuccess, matched by TAG.
                PayUtils.getInstance(this)
                    .onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
            }
            else -> {//余额
                presenter.payOrder(bean!!.result.id, payType)
            }
        }
    }

    override fun payOrder() {
        onVideo()
    }

    /**
     * Only events whose type equals this activity's TAG open the success dialog.
     */
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        if (event.type == TAG)
            onVideo()
    }

    /**
     * The dialog's callback opens the detail screen with request code 11; a RESULT_OK return then
     * reloads the list in onActivityResult.
     */
    private fun onVideo() {
        DialogUtils.getInstance()
            .paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
                override fun onCallBack(str: String?, index: Int) {
                    startActivityForResult(Intent(this@VideoListActivity, VideoDetailActivity::class.java).putExtra("id", bean?.id), 11)
                }
            }).show()
    }

    override fun initPresenter(): VideoListPresenter {
        return VideoListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)
        type = intent.getIntExtra("type", 0)
        EventBus.getDefault().register(this)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        tv_title.text = intent.getStringExtra("title")
        page = 1
        // Secret or ranking mode: one fragment, tabs hidden and swiping off, and no label request
        // is made.
        if (secret || ranking != -1) {
            tablayout.visibility = View.GONE
            fragments.add(
                VideoListFragment.newInstance(
                    intent.getLongExtra("id", 0L),
                    secret,
                    ranking
                )
            )
            viewPager.adapter = adapter
            viewPager.offscreenPageLimit = 4
            viewPager.isUserInputEnabled = false
            viewPager.currentItem = 0
        } else {
            presenter.getLabelList(intent.getLongExtra("id", 0L))
        }
    }

    @Subscribe
    fun onUpdateBuyStateEvent(e: UpdateBuyStateEvent) {
        bean?.isBuy = 1
    }

    private var page = 1
    private var size = 10
    private fun initListener() {
        iv_back.setOnClickListener(this)
        page = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK return, such as from the detail screen, reloads page 1 with size 10 for
        // the intent id.
        if (resultCode == Activity.RESULT_OK) {
            page = 1
                presenter.getVideoList(intent.getLongExtra("id", 0L), page, size)
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register in onCreate so EventBus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
