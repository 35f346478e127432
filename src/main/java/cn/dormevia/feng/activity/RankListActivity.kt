/*
 * Shows a paged ranking list of video records for the id passed in the intent, fetching pages of
 * ten through RankPresenter and feeding them to NewRankListAdapter. Tapping a row opens the login
 * screen when no token is stored, otherwise the video detail screen. The purchase path runs
 * getPrice, then getMyBalance, then onMyBalance, then createOrder, then one of three payment
 * routes, and ends in sing. The field bean holds the record last chosen in toDetail, and the order
 * and success steps read it, so a row must be chosen before them. WeChat payment results arrive as
 * EventBus events filtered by TAG.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.NewRankListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.RankListBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.presenter.RankPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.RankView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RankListActivity : BaseActivity<RankPresenter>(), RankView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_list)
        // Registering here is what lets onWxPaySuccess receive WxPaySuccessEvent.
        EventBus.getDefault().register(this)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    override fun initPresenter(): RankPresenter {
        return RankPresenter(this)
    }


    /**
     * Left empty; list results arrive through getNewRankList instead.
     */
    override fun getRankList(bean: RankListBean?) {

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        rankAdapter.setOnItemClickListener { adapter, view, i ->
            toDetail(rankAdapter.data[i] as VideoListBean.PageBean.RecordsBean)
        }
        rankAdapter.setOnLoadMoreListener({
            // The page number rises before the request, so the first load-more asks for page 2.
            // Because page is no longer 1, getNewRankList then appends the results.
            page++
            presenter.getVideoRank(page, 10, id)
        }, findViewById<RecyclerView>(R.id.recycler))
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            com.aliyun.player.alivcplayerexpand.R.id.iv_back -> finish()
        }
    }

    private var bean: VideoListBean.PageBean.RecordsBean? = null

    private fun toDetail(program: VideoListBean.PageBean.RecordsBean) {
        // Without a token the login screen opens and bean keeps its previous value.
        if (TextUtils.isEmpty(UserConfig.getToken())) {
            startActivity(Intent(getContext(), LoginActivity::class.java))
            return
        }
        // Remembered so that createOrder and sing know which record is being bought.
        bean = program
        startActivity(Intent(this@RankListActivity, VideoDetailActivity::class.java).putExtra("id", program.id))
    }

    override fun follow() {

    }

    override fun cancelFollow() {

    }

    val id: Long by lazy {
        // Read once from the intent and -1 when the extra is absent.
        intent.getLongExtra("id",-1)
    }
    override fun onResume() {
        super.onResume()
        // Each resume resets to page 1, so returning from detail or login reloads the list and
        // replaces it through setNewData.
        page = 1
        presenter.getVideoRank(1, 10,id)
    }

    val rankAdapter: NewRankListAdapter by lazy {
        NewRankListAdapter()
    }

    var page = 1
    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById(R.id.tv_title))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<RecyclerView>(R.id.recycler).adapter = rankAdapter
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)

        // Memory and disk caching are both disabled, so the header image is fetched again each
        // time the view is set up.
        Glide.with(getContext())
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load("https://cdn.stage-app.example/android/bg_rank.jpg").centerCrop()
                .into(findViewById<ImageView>(R.id.img_title))
    }

    override fun getNewRankList(bean: VideoListBean?) {
        listData = bean!!.page.records as ArrayList<VideoListBean.PageBean.RecordsBean>
        val size = bean.page.records.size
        // Page 1 replaces the adapter data, and later pages append to it.
        if (page == 1) {
            rankAdapter.setNewData(bean.page.records)
        } else {
            rankAdapter.addData(bean.page.records)
        }
        // The page size is 10 in both requests. A page of 7 ends load-more, while a full page of
        // 10 allows another request.
        if (size < 10) {
            rankAdapter.loadMoreEnd()
        } else {
            rankAdapter.loadMoreComplete()

        }
    }

    private var TAG = RankListActivity::class.java.simpleName

    private var listData = arrayListOf<VideoListBean.PageBean.RecordsBean>()

    override fun onMyBalance(payMoney: String?, b: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this, b!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String?, i: Int) {
                // The dialog supplies the chosen payment type i and the amount s. The order uses
                // type 5 and the id of the record stored by toDetail.
                presenter.createOrder(this@RankListActivity, 5, bean!!.id, i, s!!.toDouble())
            }
        }).show()
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Type 1 pays through Alipay and checks resultStatus. Type 2 pays through WeChat and
        // passes TAG so that onWxPaySuccess recognises the reply. Any other type settles through
        // presenter.payOrder, which calls back payOrder.
        if (payType == 1)
            PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                override fun Pay(result: PayResult) {
                    val resultInfo = result.result
                    val resultStatus = result.resultStatus
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sing()
                        Log.i(TAG, "Pay: $result")
                    } else {
                        showToast("支付失败")
                        Log.i(TAG, "Pay: $result")
                    }
                }
            })
        else if (payType == 2) {
            PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
        } else {
            presenter.payOrder(bean!!.result.id, payType)
        }
    }

    override fun payOrder() {
        sing()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Only events whose type equals this activity's TAG lead to sing.
        if (event.type == TAG) {
            sing()
        }
    }

    private fun sing() {
        // Every adapter item whose id matches bean gets isBuy set to 1; the mapped list itself is
        // discarded.
        rankAdapter.data.map {
            val id = (it as VideoListBean.PageBean.RecordsBean).id
            if (id == bean?.id)
                it.isBuy = 1
        }
        // Confirming the success dialog opens the detail screen for the bought record.
        DialogUtils.getInstance().paySuccessDialog(this, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String?, i: Int) {
                startActivity(
                        Intent(this@RankListActivity, VideoDetailActivity::class.java).putExtra("id", bean!!.id))
            }
        }).show()
    }

    override fun getPrice(bean: CommentPriceBean?) {
        // Code 1002003 selects one prompt text and any other code selects the other. Both dialogs
        // pass the price value to getMyBalance, whose result reaches onMyBalance.
        if (bean?.result?.codeX!!.toInt() == 1002003) {
            DialogUtils.getInstance().needPayDialog(this, bean.result.value.toString(), bean.result.vipPrice.toString(), "购买后即可参加合唱", object : DialogUtils.StringCallBack1 {
                override fun onCallBack(s: String?, i: Int) {
                    presenter.getMyBalance(bean.result.value.toString())
                }
            }).show()

        } else {
            DialogUtils.getInstance().needPayDialog(this, bean.result.value.toString(), bean.result.vipPrice.toString(), "购买后即可参加合拍", object : DialogUtils.StringCallBack1 {
                override fun onCallBack(s: String?, i: Int) {
                    presenter.getMyBalance(bean.result.value.toString())
                }
            }).show()

        }
    }

}
