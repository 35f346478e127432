/*
 * Shows one of four paged rankings, picked by the intent's "type" extra, and gets each page and
 * server result back through the RankView callbacks from RankPresenter. In most list types a row's
 * button toggles following. In type 3 it starts a paid chain: getPrice, then the need-pay dialog,
 * then getMyBalance, then onMyBalance's pay dialog, then createOrder, which pays by Alipay, WeChat
 * or the server. Each payment route ends in sing(). WeChat reports back through an EventBus event,
 * and the server route reports back through payOrder(). The field bean holds the row last tapped,
 * and the later steps of that chain read it, so every step acts on whichever row was tapped most
 * recently.
 */
package cn.dormevia.feng.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.RankListAdapter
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
import cn.dormevia.feng.tools.DownloadUtil
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.RankView
import com.aliyun.svideo.recorder.bean.RenderingMode
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam
import com.aliyun.svideosdk.mixrecorder.MixAudioSourceType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson
import java.io.File
import kotlinx.android.synthetic.main.activity_rank.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RankActivity : BaseActivity<RankPresenter>(), RankView {
    private var adapter: RankListAdapter? = null
    /**
     * Ranking kind, from 1 to 4, read from the intent. Any other value gets no title and never
     * triggers a request.
     */
    private var type: Int = 0
    /**
     * Records asked for per page. A page that returns fewer records than this ends load-more.
     */
    private var size = 10
    /**
     * One-based page index. Refresh resets it to 1 and load-more raises it; getRankList replaces
     * the list when it is 1 and appends otherwise.
     */
    private var page = 1
    /**
     * Index of the row whose follow button was tapped last. follow() and cancelFollow() update
     * that row, and it is -1 until the first tap.
     */
    private var followPos: Int = -1
    /**
     * Loading dialog made in initView. saveMedia shows it and writes download progress into its
     * R.id.tv text.
     */
    var dialog: Dialog? = null
    private var galleryPath: String? = null
    /**
     * Row last tapped in the list. onMyBalance and sing() read it long after the tap, once
     * asynchronous callbacks return.
     */
    private var bean: RankListBean.PageBean.RecordsBean? = null
    var mAliyunSnapVideoParam: AliyunSnapVideoParam? = null
    /**
     * Used for logging and passed as the tag to WeChat pay; onWxPaySuccess only acts on events
     * that carry this same string.
     */
    private var TAG = RankActivity::class.java.simpleName
    /**
     * Runs after a follow request succeeds and marks the row at followPos as followed (isFollow =
     * 1).
     */
    override fun follow() {
        adapter?.data?.get(followPos)?.isFollow = 1
        adapter?.notifyDataSetChanged()
    }

    override fun cancelFollow() {
        adapter?.data?.get(followPos)?.isFollow = 0
        adapter?.notifyDataSetChanged()
    }

    override fun getNewRankList(bean: VideoListBean?) {
        TODO("Not yet implemented")
    }

    /**
     * Receives the balance together with the price string that getPrice passed on. The pay dialog
     * returns the amount text and the chosen pay type, and a record of type 0 becomes order type
     * 14 while any other becomes 15.
     */
    override fun onMyBalance(payMoney: String?, b: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this, b!!.result.balance, payMoney,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(content: String?, payType: Int) {
                    val type = if (bean?.type == 0) {
                        //合唱
                        14
                    } else {
                        //合拍
                        15
                    }
                    presenter.createOrder(
                        this@RankActivity,
                        type,
                        bean!!.parentId,
                        payType,
                        content!!.toDouble()
                    )
                }
            }
        ).show()
    }

    /**
     * Splits on payType: 1 goes to Alipay with the payData string, 2 goes to WeChat with payData
     * as JSON, and any other value asks the server to pay the order by its id.
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        if (payType == 1) {
            PayUtils.getInstance(this).onAliPay(
                bean!!.result.payData.toString(),
                object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult) {
                        result.result
                        // Only resultStatus "9000" moves on to sing(); any other status shows a
                        // failure toast.
                        if (TextUtils.equals(result.resultStatus, "9000")) {
                            sing()
                            Log.i(TAG, "Pay: $result")
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $result")
                        }
                    }
                }
            )
        } else if (payType == 2) {
            // Nothing here waits for the WeChat result; it arrives later as a WxPaySuccessEvent
            // tagged with TAG.
            PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
        } else presenter.payOrder(bean!!.result.id, payType)
    }

    /**
     * Success callback for the server payment route.
     */
    override fun payOrder() {
       sing()
    }

    /**
     * Receives events only while registered, which is from onCreate until onDestroy. Events with
     * another type string are ignored.
     */
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent){
        if (event.type == TAG) {
            sing()
        }
    }

    /**
     * After a successful payment, shows the success dialog and acts on its confirm. A record of
     * type 0 opens MakeSingActivity with its id; any other downloads fileUrl and opens the mix
     * recorder. Both paths require bean's fileUrl and id to be non-null.
     */
    private fun sing() {
        DialogUtils.getInstance().paySuccessDialog(this,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(s: String?, type: Int) {
                    if (bean?.type == 0) {
                        // playOrPause toggles playback, so it is called only while playing, which
                        // makes it a pause before the next screen opens.
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause()
                        }
                        val intent = Intent(this@RankActivity, MakeSingActivity::class.java)
                            .putExtra("id", bean?.id)
                            .putExtra("type", 0)
                        startActivity(intent)
                    } else {
                        saveMedia(
                            bean?.fileUrl!!,
                            bean?.id!!
                        )
                    }
                }
            }).show()
    }

    /**
     * The code tested here, 1002003, is the one the item click sends for type-0 records, so it
     * picks the first prompt text and any other code picks the second. Both confirms send the
     * price text to getMyBalance, and that text returns as payMoney in onMyBalance.
     */
    override fun getPrice(bean: CommentPriceBean?) {
        if (bean?.result?.codeX!!.toInt() == 1002003) {
            DialogUtils.getInstance()
                .needPayDialog(
                    this,
                    "${bean.result.value}",
                    "${bean.result.vipPrice}",
                    "购买后即可参加合唱",
                    object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(s: String?, type: Int) {
                            presenter.getMyBalance("${bean.result.value}")
                        }
                    }
                ).show()
        } else {
            DialogUtils.getInstance()
                .needPayDialog(
                    this,
                    "${bean.result.value}",
                    "${bean.result.vipPrice}",
                    "购买后即可参加合拍",
                    object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(s: String?, type: Int) {
                            presenter.getMyBalance("${bean.result.value}")
                        }
                    }
                ).show()
        }
    }

    /**
     * Stops the refresh spinner first. On page 1 it replaces the data and shows iv_empty when no
     * records came back; later pages are appended. For example, with size 10, a page of 7 records
     * calls loadMoreEnd and stops further requests, while a page of 10 calls loadMoreComplete so
     * the next scroll asks for page + 1.
     */
    override fun getRankList(bean: RankListBean?) {
        srl.isRefreshing = false
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records!!)
            if (bean?.page?.records!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else adapter?.addData(bean?.page?.records!!)
        if (bean?.page?.records!!.size < size) adapter?.loadMoreEnd() else adapter?.loadMoreComplete()
    }

    override fun initPresenter(): RankPresenter {
        return RankPresenter(
            this
        )
    }

    /**
     * Registers with EventBus before initView, so the first fetch, which initView starts, never
     * runs without a subscriber in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        EventBus.getDefault().register(this);
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        dialog = DialogUtils.getInstance().loadingDialog1(this)
        dialog?.setCanceledOnTouchOutside(false)
        type = intent.getIntExtra("type", 0)
        when (type) {
            1 -> tv_title.text = "我是角儿"
            2 -> tv_title.text = "我是名票"
            3 -> tv_title.text = "远程合作"
            4 -> tv_title.text = "傲视群雄"
        }
        rv_rank.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = RankListAdapter()
        adapter?.setType(type)
        rv_rank.adapter = adapter
        rv_rank.setHasFixedSize(true)
        // Stores the tapped row in bean before branching, because the price and payment callbacks
        // read it later.
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, i: Int) {
                bean = adapter!!.data[i] as RankListBean.PageBean.RecordsBean
                if (view.id == R.id.civ_icon) {
                    // In the remote list, the avatar opens RemoteSingActivity for records of type
                    // 0 and RemoteVideoActivity for any other.
                    if (type == 3) {
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause()
                        }
                        if (this@RankActivity.adapter?.data?.get(i)?.type == 0) {
                            startActivity(
                                Intent(
                                    this@RankActivity,
                                    RemoteSingActivity::class.java
                                ).putExtra("id", this@RankActivity.adapter?.data?.get(i)?.id)
                                    .putExtra("type", 0)
                            )
                        } else {
                            startActivity(
                                Intent(
                                    this@RankActivity,
                                    RemoteVideoActivity::class.java
                                ).putExtra("id", this@RankActivity.adapter?.data?.get(i)?.id)
                            )
                        }
                    } else {
                        // In the other lists, tapping your own entry opens MainActivity with
                        // "mine", and tapping anyone else's opens OtherActivity for that id.
                        if (this@RankActivity.adapter?.data?.get(i)?.id!! == UserConfig.getId()) {
                            startActivity(
                                Intent(this@RankActivity, MainActivity::class.java)
                                    .putExtra(
                                        "type",
                                        "mine"
                                    )
                            )
                        } else {
                            startActivity(
                                Intent(
                                    this@RankActivity,
                                    OtherActivity::class.java
                                ).putExtra("id", this@RankActivity.adapter?.data?.get(i)?.id!!)
                            )
                        }
                    }
                } else if (view.id == R.id.tv_btn) {
                    // Asks for the price with a code chosen by record type, and getPrice checks
                    // that same code to pick its prompt.
                    if (type == 3) {
                        if (this@RankActivity.adapter?.data?.get(i)?.type == 0) {
                            presenter.getPrice(1002003)
                        } else {
                            presenter.getPrice(1002004)
                        }
                    } else {
                        // Saved before the request so that the follow callbacks update the right
                        // row.
                        followPos = i
                        if (this@RankActivity.adapter?.data?.get(i)?.isFollow == 0) {
                            presenter.follow(this@RankActivity.adapter?.data?.get(i)?.id!!)
                        } else {
                            presenter.cancelFollow(this@RankActivity.adapter?.data?.get(i)?.id!!)
                        }
                    }
                }
            }
        })

        // Raises page before asking. Nothing here lowers it again if the request fails.
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page += 1
                when (type) {
                    1 -> presenter.getRankActor(page, size)
                    2 -> presenter.getRankFamous(page, size)
                    3 -> presenter.getRankRemote(page, size)
                    4 -> presenter.getRankActive(page, size)
                }
            }
        }, rv_rank)

        // Going back to page 1 makes getRankList replace the list instead of appending to it.
        srl.setOnRefreshListener {
            page = 1
            when (type) {
                1 -> presenter.getRankActor(page, size)
                2 -> presenter.getRankFamous(page, size)
                3 -> presenter.getRankRemote(page, size)
                4 -> presenter.getRankActive(page, size)
            }
        }
        // First load, page 1, for the chosen kind.
        when (type) {
            1 -> presenter.getRankActor(page, size)
            2 -> presenter.getRankFamous(page, size)
            3 -> presenter.getRankRemote(page, size)
            4 -> presenter.getRankActive(page, size)
        }
    }

    private fun initListener() {
        // The activity itself is the listener; onNotManyClick matches the back button's id and
        // finishes.
        iv_back.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            com.aliyun.player.alivcplayerexpand.R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Downloads url into an audioWave folder under external storage. The file is named by
     * FileUtils from the url, and the same path is handed to the mix recorder once the download
     * succeeds.
     */
    private fun saveMedia(url: String, id: Long) {
        dialog?.show()
        ToastUtil.showShortToast(this, "视频解析中，请稍候")
        val fileName: String = FileUtils.getFileFullNameByUrl(url)
        galleryPath =
            Environment.getExternalStorageDirectory().toString() + File.separator + "audioWave"
        val file = File(galleryPath + File.separator + fileName)
        DownloadUtil.get()
            .download(url, galleryPath, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess() {
                    // The success and progress callbacks switch to the UI thread before they touch
                    // views and start the activity.
                    runOnUiThread {
                        // Broadcasts a media scan for the new file, then dismisses the dialog and
                        // starts the mix recording with the file path and record id.
                        val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                        intent.data = Uri.fromFile(file)
                        sendBroadcast(intent)
                        Log.e("tete", "下载成功")
                        mAliyunSnapVideoParam = AliyunSnapVideoParam()
                        dialog?.dismiss()
                        AlivcSvideoMixRecordActivity.startMixRecord(
                            this@RankActivity,
                            mAliyunSnapVideoParam,
                            file.path,
                            RenderingMode.FaceUnity,
                            false,
                            id,
                            MixAudioSourceType.Recorded
                        )
                    }
                }

                override fun onDownloading(progress: Int) {
                    Log.e("tete", progress.toString())
                    runOnUiThread {
                        // Shows progress as a percent, for example 42 becomes "42%", in the
                        // loading dialog's text view.
                        dialog?.findViewById<TextView>(R.id.tv)?.text = "$progress%"
                    }
                }

                // Failure closes the loading dialog and shows a toast saying the video could not
                // be parsed.
                override fun onDownloadFailed() {
                    dialog?.dismiss()
                    Log.e("tete", "onDownloadFailed")
                    ToastUtil.showShortToast(this@RankActivity, "视频解析失败")
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters here so the event bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
        finishActivity(this)
    }
}
