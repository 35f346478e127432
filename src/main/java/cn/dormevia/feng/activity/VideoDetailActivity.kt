/*
 * Plays a program, or a live's prevue, with its details, and handles liking, collecting,
 * commenting, sharing and buying. In program mode getVideo fills the page and plays only a bought
 * program; comments load in pages of ten from onResume, load-more and new comments. In prevue mode
 * getLiveStreamingDetail plays the prevue and opens a LiveSocketClient kept alive by a 10-second
 * heartbeat; getLiveStreamingDetail1 goes to the live room or asks for a ticket. Purchases end in
 * onPaid. Like, comment and buy changes are posted on EventBus and set RESULT_OK for the caller.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.BuildConfig
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.VideoActorAdapter
import cn.dormevia.feng.alibase.util.AliyunScreenMode
import cn.dormevia.feng.alibase.util.ScreenUtils
import cn.dormevia.feng.aliplayer.view.control.ControlView
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.VideoDetailBean
import cn.dormevia.feng.presenter.VideoDetailPresenter
import cn.dormevia.feng.service.event.UpdateBuyStateEvent
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.NetWorkSpeedUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.VideoDetailView

import com.aliyun.player.nativeclass.TrackInfo
import com.aliyun.player.source.UrlSource
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson

import java.net.URI

import kotlinx.android.synthetic.main.activity_video_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A program's page ("id"), or with "type" 1 the prevue of a live that has not started ("liveId"),
 * which listens on the live socket for the start.
 */
class VideoDetailActivity : BaseActivity<VideoDetailPresenter>(), VideoDetailView {

    private val TAG = VideoDetailActivity::class.java.simpleName

    /**
     * All three are read from the intent on first use. Missing ids default to 0, and a missing
     * type means program mode.
     */
    private val videoId by lazy { intent.getLongExtra("id", 0) }
    private val liveId by lazy { intent.getLongExtra("liveId", 0) }
    private val isPrevue by lazy { intent.getIntExtra("type", 0) == 1 }

    /**
     * The last program detail; isBuy, the definition switch and sharing read it.
     */
    var videoDetailBean: VideoDetailBean? = null
    private var liveBean: LiveStreamingDetailBean.ResultBean? = null

    private val actorAdapter by lazy { VideoActorAdapter() }
    lateinit var commentListAdapter: BaseQuickAdapter<CommentListBean.PageBean.RecordsBean, BaseViewHolder>
    /**
     * removeComment drops the adapter row at this index, so it must hold that row's position
     * before removeComment runs.
     */
    var removeIndex: Int = -1
    /**
     * Comment page number, starting from 1; page and size go straight to getComments.
     */
    private var page = 1
    private val size = 10
    /**
     * The server total from the last comment page, adjusted locally by adding and removing
     * comments.
     */
    private var commentNumber = 0
    private var isLike = 0
    private var likeNum = 0
    private var isCollect = 0
    /**
     * Current definition: 0 is smooth, anything else is high. It starts at 0, so choosing 0 first
     * changes nothing.
     */
    private var isGaoqing = 0

    lateinit var speedUtils: NetWorkSpeedUtils

    val HEART_BEAT_RATE = 10 * 1000 //每隔10秒进行一次对长连接的心跳检测
    /**
     * Runs on the main looper so speed messages can update tv_speed. The heartbeat is posted on
     * this handler too.
     */
    val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == NetWorkSpeedUtils.MSG_NET_SPEED) {
                tv_speed.text = "加载中 " + msg.obj
            }
        }
    }
    val heartBeatRunnable: Runnable = object : Runnable {
        override fun run() {
            // Also drops the copy that each socket open posts, so one check stays scheduled.
            mHandler.removeCallbacks(this)
            val c = client
            if (c == null) {
                initSocketClient()
            } else if (c.isClosed) {
                Thread { c.reconnectBlocking() }.start()
            }
            // Reposting after the checks keeps the cycle going every 10 s until onDestroy clears
            // the handler.
            mHandler.postDelayed(this, HEART_BEAT_RATE.toLong())
        }
    }
    private var client: LiveSocketClient? = null

    override fun initPresenter(): VideoDetailPresenter {
        return VideoDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_detail)
        addActivity(this)
        EventBus.getDefault().register(this)
        initTextStyle(tv_title)
        initView()
        // Prevue mode hides the program block and fetches the live; program mode fetches the
        // video. Comments are first requested in onResume.
        if (isPrevue) {
            ll_program.visibility = View.GONE
            presenter.getLiveStreamingDetail(liveId.toString())
        } else {
            presenter.getVideo(videoId)
        }
    }

    private fun initView() {
        // The player starts by itself once a source is set, and the screen stays on meanwhile.
        video_view.keepScreenOn = true
        video_view.setAutoPlay(true)
        video_view.setOnShowMoreClickListener { share() }
        video_view.setOnTrackInfoClickListener(object : ControlView.OnTrackInfoClickListener {
            override fun onSubtitleClick(subtitleTrackInfoList: List<TrackInfo>) {}
            override fun onAudioClick(audioTrackInfoList: List<TrackInfo>) {}
            override fun onBitrateClick(bitrateTrackInfoList: List<TrackInfo>) {}
            override fun onDefinitionClick(definitionTrackInfoList: List<TrackInfo>) {}
            // Only the definition switch is handled; the other track lists are ignored.
            override fun onChangeClick(type: Int) = this@VideoDetailActivity.onDefinitionClick(type)
        })
        video_view.setOnFirstFrameStartListener {
            // The first frame ends the speed readout started by play.
            speedUtils.stopShowNetSpeed()
            tv_speed.visibility = View.GONE
        }

        rv_actor.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_actor.adapter = actorAdapter

        rv_comment.layoutManager = object : LinearLayoutManager(this, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        commentListAdapter = object : BaseQuickAdapter<CommentListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_video_comment) {
            override fun convert(helper: BaseViewHolder, item: CommentListBean.PageBean.RecordsBean) {
                // Clicks on the user, the reply count and the remove button go to
                // CommentItemClickListener.
                helper.addOnClickListener(R.id.comment_user_layout, R.id.commented_num_layout, R.id.tv_remove)
                Glide.with(mContext).load(item.commentUser?.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop()
                    .into(helper.getView(R.id.iv_head))
                helper.setText(R.id.tv_name, item.commentUser?.nickname)
                    .setText(R.id.tv_content, item.content)
                    .setText(R.id.tv_time, item.publishTime)
                    .setText(R.id.tv_reply_num, "回复(" + item.commentNumber + ")")
                // Only the viewer's own comments can be removed.
                helper.setGone(R.id.tv_remove, item.isSelf)
            }
        }
        rv_comment.adapter = commentListAdapter
        commentListAdapter.onItemChildClickListener = CommentItemClickListener(this)
        // Each load-more asks for the next page with the same page size.
        commentListAdapter.setOnLoadMoreListener({
            page += 1
            presenter.getComments(videoId, page, size)
        }, rv_comment)

        iv_share.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
        iv_like.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        tv_send.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The layout follows the current orientation on every resume as well as on a configuration
        // change.
        updatePlayerViewMode()
        video_view.onResume()
        if (!isPrevue) {
            // Reloaded on every return, so replies made on the reply screen show in the counts.
            page = 1
            presenter.getComments(videoId, page, size)
        }
    }

    override fun onStop() {
        super.onStop()
        video_view.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlayerViewMode()
    }

    /**
     * Portrait keeps a 16:9 player above the details; landscape gives the player the whole window.
     */
    private fun updatePlayerViewMode() {
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Example: a width of 1080 gives 1080 × 9 / 16 = 607.5, truncated to a player 607 pixels
        // high.
        fl_player.layoutParams.height = if (landscape) ViewGroup.LayoutParams.MATCH_PARENT else (ScreenUtils.getWidth(this) * 9.0f / 16).toInt()
        fl_player.requestLayout()
        sv_content.visibility = if (landscape) View.GONE else View.VISIBLE
        // The comment block is also hidden for a prevue.
        ll_comment.visibility = if (landscape || isPrevue) View.GONE else View.VISIBLE
    }

    override fun onBackPressed() {
        // In full screen, back first returns to the small player; only a second back closes the
        // screen.
        if (video_view.mCurrentScreenMode == AliyunScreenMode.Full) {
            video_view.changeScreenMode(AliyunScreenMode.Small, false)
        } else {
            finish()
        }
    }

    fun isBuy(): Int {
        // Prevue mode reads the live's bought flag, program mode the program's. Missing data
        // counts as not bought (0).
        return if (isPrevue) liveBean?.isBuy ?: 0 else videoDetailBean?.result?.isBuy ?: 0
    }

    private fun play(url: String?) {
        // A null or empty URL leaves the player as it was.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val urlSource = UrlSource()
        urlSource.uri = url
        video_view.setLocalSource(urlSource, false)
        // The download speed shows over the player until the first frame.
        if (!this::speedUtils.isInitialized) {
            // Created once and reused by every later call to play.
            speedUtils = NetWorkSpeedUtils(this, mHandler)
        }
        // Speed readings arrive on mHandler as MSG_NET_SPEED messages until the first frame stops
        // them.
        speedUtils.startShowNetSpeed()
        tv_speed.visibility = View.VISIBLE
    }

    /**
     * As in the live room: 0 restarts from the program's videoUrl (流畅), anything else from its videoUrlHigh (高清).
     */
    private fun onDefinitionClick(type: Int) {
        val result = videoDetailBean?.result ?: return
        // Example: the first switch to 1 sets isGaoqing to 1 and plays videoUrlHigh; choosing 1
        // again is ignored.
        if (type != isGaoqing) {
            isGaoqing = type
            video_view.setHigh(if (type == 0) "流畅" else "高清")
            play(if (type == 0) result.videoUrl else result.videoUrlHigh)
        }
    }

    override fun getVideo(bean: VideoDetailBean) {
        videoDetailBean = bean
        // A detail without a result is stored, but nothing on screen changes.
        val result = bean.result ?: return
        tv_title.text = result.name
        video_view.setTitle(result.name)
        tv_intro.text = HtmlCompat.fromHtml(result.introduction ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        tv_time.text = result.publishTime
        actorAdapter.setNewData(result.relationUserList)
        // Missing like, like-count and collect values are taken as 0.
        isLike = result.isLike ?: 0
        likeNum = result.likeNumber ?: 0
        isCollect = result.isCollection ?: 0
        tv_like_num.text = likeNum.toString()
        iv_like.setImageResource(if (isLike == 1) R.mipmap.icon_zan_s else R.mipmap.icon_zan_un)
        iv_collect.setImageResource(if (isCollect == 1) R.mipmap.icon_collect_s else R.mipmap.icon_collect_un)
        // A bought program plays videoUrl and clears the buy-first screen-mode listener. An
        // unbought one shows its price in 贝币 and starts no playback.
        if (isBuy() == 1) {
            tv_price.text = "已购买"
            tv_buy.visibility = View.GONE
            video_view.setOnChangeScreenModeListener(null)
            play(result.videoUrl)
        } else {
            tv_price.text = "价格：" + result.price + "贝币"
            tv_buy.visibility = View.VISIBLE
            // Not bought: the full-screen button asks to buy instead of playing.
            video_view.setOnChangeScreenModeListener(LiveScreenModeListener(this))
        }
    }

    override fun getLiveStreamingDetail(bean: LiveStreamingDetailBean?) {
        // A null result leaves the page unchanged.
        liveBean = bean?.result ?: return
        tv_title.text = liveBean?.title
        video_view.setTitle(liveBean?.title)
        tv_intro.text = HtmlCompat.fromHtml(liveBean?.introduction ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Live actors are copied into the program's actor type so the same adapter can show both.
        actorAdapter.setNewData(liveBean?.relationUserList?.map {
            VideoDetailBean.ResultBean.RelationUserListBean(it.nickname, it.headPortrait)
        })
        play(liveBean?.livePrevueUrl)
        // The socket is opened only once here; the heartbeat reopens it if it is gone or closed.
        if (client == null) {
            initSocketClient()
        }
    }

    /**
     * The live has started and the viewer has no ticket: the fresh detail carries the price to pay.
     */
    override fun getLiveStreamingDetail1(bean: LiveStreamingDetailBean) {
        liveBean = bean.result
        // A viewer who already holds a ticket skips payment.
        if (isBuy() == 1) {
            goLive()
            return
        }
        DialogUtils.getInstance().needPayDialog(this, bean.result.originalPrice.toString(), bean.result.vipPrice.toString(), "购买后即可观看", object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String?, position: Int) {
                // The dialog's amount is not used; the live's own price and id go to getMyBalance.
                presenter.getMyBalance(this@VideoDetailActivity, bean.result.price.toString(), bean.result.id)
            }
        }).show()
    }

    private fun initSocketClient() {
        // The live id is appended to the configured socket address.
        val uri = URI.create(BuildConfig.SOCKET_URL + liveId)
        client = LiveSocketClient(this, uri, uri)
        client?.connect()
    }

    private fun goLive() {
        if (video_view.isPlaying) {
            video_view.pause()
        }
        // The prevue screen closes after opening the live room, so back does not return to it.
        startActivity(Intent(this, LiveStreamingDetailActivity::class.java).putExtra("liveId", liveId))
        finish()
    }

    override fun getComments(bean: CommentListBean?) {
        // Example: a total of 23 with size 10 gives full pages 1 and 2, then a page 3 with 3
        // records, which ends load-more.
        commentNumber = bean?.page?.total ?: 0
        tv_comment_num.text = "评论（$commentNumber）"
        val records = bean?.page?.records ?: ArrayList()
        if (page == 1) {
            commentListAdapter.setNewData(records)
        } else {
            commentListAdapter.addData(records)
        }
        if (records.size < size) {
            commentListAdapter.loadMoreEnd()
        } else {
            commentListAdapter.loadMoreComplete()
        }
    }

    override fun addComment(response: BaseBean?) {
        // After a new comment the list reloads from page 1, and getComments then sets the count
        // from the server total.
        et_comment.text.clear()
        commentNumber += 1
        EventBus.getDefault().post(UpdateCommentNumEvent(commentNumber))
        setResult(Activity.RESULT_OK)
        page = 1
        presenter.getComments(videoId, page, size)
    }

    override fun removeComment() {
        // Removal updates the list and the count locally, without a reload.
        commentListAdapter.remove(removeIndex)
        commentNumber -= 1
        tv_comment_num.text = "评论（$commentNumber）"
        EventBus.getDefault().post(UpdateCommentNumEvent(commentNumber))
        setResult(Activity.RESULT_OK)
    }

    override fun like() {
        // The count changes locally by one; the like state is not read again from the server.
        isLike = 1
        likeNum += 1
        onLikeChanged()
    }

    override fun unLike() {
        isLike = 0
        likeNum -= 1
        onLikeChanged()
    }

    private fun onLikeChanged() {
        tv_like_num.text = likeNum.toString()
        iv_like.setImageResource(if (isLike == 1) R.mipmap.icon_zan_s else R.mipmap.icon_zan_un)
        // The broadcast and RESULT_OK let the screen that opened this one show the new like state.
        EventBus.getDefault().post(UpdateLikeNumEvent(likeNum, isLike))
        setResult(Activity.RESULT_OK)
    }

    override fun collect() {
        isCollect = 1
        iv_collect.setImageResource(R.mipmap.icon_collect_s)
    }

    override fun unCollect() {
        isCollect = 0
        iv_collect.setImageResource(R.mipmap.icon_collect_un)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_share -> share()
            // The buy button runs the same buy-first path as the full-screen button of an unbought
            // program.
            R.id.tv_buy -> LiveScreenModeListener(this).changeLarge()
            R.id.iv_like -> if (isLike == 1) presenter.unLike(videoId) else presenter.like(videoId)
            R.id.iv_collect -> if (isCollect == 1) presenter.unCollect(videoId) else presenter.collect(videoId)
            R.id.tv_send -> {
                // An empty comment shows a toast and sends nothing.
                if (et_comment.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入评论")
                    return
                }
                presenter.addComment(videoId, 0, et_comment.text.toString())
            }
        }
    }

    private fun share() {
        DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String, position: Int) {
                // A prevue is shared as a live broadcast with the title prefixed "直播："; a program
                // is shared as a homemade program.
                if (isPrevue) {
                    ShareUtils.getInstance(this@VideoDetailActivity).shareUrl(
                        liveId.toInt(), TheatreType.LiveBroadcast.type, s, "直播：" + liveBean?.title,
                        liveBean?.shareUrl, liveBean?.picUrl, liveBean?.introduction
                    )
                } else {
                    val result = videoDetailBean?.result
                    ShareUtils.getInstance(this@VideoDetailActivity).shareUrl(
                        videoId.toInt(), TheatreType.HomemadePrograms.type, s, result?.name,
                        result?.shareUrl, result?.picUrl, result?.shareDesc
                    )
                }
            }
        }).show()
    }

    /**
     * A program is bought with order 5, a live ticket with order 4.
     */
    override fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this, bean!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String?, position: Int) {
                // position is the pay type picked in the dialog and s the amount, which must parse
                // as a number.
                presenter.createOrder(this@VideoDetailActivity, if (isPrevue) 4 else 5, id, position, s!!.toDouble())
            }
        }).show()
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Pay type 1 is Alipay, which counts as paid only on status "9000". Type 2 is WeChat,
        // confirmed later by a WxPaySuccessEvent tagged with TAG. Other types are settled by the
        // presenter.
        when (payType) {
            1 -> PayUtils.getInstance(this).onAliPay(bean?.result?.payData.toString(), object : PayUtils.onPayListener {
                override fun Pay(payResult: PayResult?) {
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult?.resultStatus, "9000")) {
                        onPaid()
                    } else {
                        showToast("支付失败")
                    }
                    Log.i(TAG, "Pay: $payResult")
                }
            })
            2 -> PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
            else -> presenter.payOrder(bean?.result?.id!!, payType)
        }
    }

    override fun payOrder() {
        onPaid()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Only WeChat payments started by this screen count.
        if (event.type == TAG) {
            onPaid()
        }
    }

    /**
     * A live ticket is bought only once the live has started, so it goes straight to the live; a
     * bought program is reloaded, which brings its video.
     */
    private fun onPaid() {
        if (isPrevue) {
            goLive()
            return
        }
        // The success dialog reloads the program, which now plays. The event and RESULT_OK tell
        // other screens that it is bought.
        DialogUtils.getInstance().paySuccessDialog(this) { _, _ -> presenter.getVideo(videoId) }.show()
        EventBus.getDefault().post(UpdateBuyStateEvent(videoId))
        setResult(Activity.RESULT_OK)
    }

    override fun finishSelf() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::speedUtils.isInitialized) {
            speedUtils.stopShowNetSpeed()
        }
        // Clearing the handler also stops the heartbeat, which would otherwise reopen the socket
        // after it is closed.
        mHandler.removeCallbacksAndMessages(null)
        client?.close()
        client = null
        video_view.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
