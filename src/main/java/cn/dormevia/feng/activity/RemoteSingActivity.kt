/*
 * Plays one chorus entry and the other recordings of the same chorus through MusicPlayer, and lets
 * the user like, collect, comment on, share, or pay to join it. On creation it asks the presenter
 * for the entry's detail. getSingDetail fills the header and requests the chorus list, whose
 * recordings that have audio become MusicInfo items queued after a 170 ms delay. Playback
 * callbacks (updateTrackInfo, updateTrack, updateBuffer) then redraw the current track, the
 * spinning cover, the blurred background and the seek bar, while previous/next commands go as
 * messages to a background looper thread. Joining runs price dialog, balance dialog, order
 * creation, then a payment path that ends in showSing.
 */
package cn.dormevia.feng.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.SeekBar

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ChorusBean
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.SingDetailBean
import cn.dormevia.feng.presenter.RemoteSingPresenter
import cn.dormevia.feng.service.event.MusicBottomBarEvent
import cn.dormevia.feng.service.event.MusicBottomBarSourceEvent
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.HandlerUtil
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.RemoteSingView
import cn.dormevia.feng.widget.dialog.ChorusDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.daoting.lib_audio.bean.MusicInfo
import com.daoting.lib_audio.media.MusicPlayer
import com.daoting.lib_audio.utils.MusicUtils
import com.google.gson.Gson

import java.util.ArrayList
import java.util.HashMap

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_remote_sing.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 合唱歌词播放界面
 */
class RemoteSingActivity : BaseActivity<RemoteSingPresenter>(), RemoteSingView {

    /**
     * Detail loaded last by getSingDetail; share reads its name and URLs, and the payment order
     * reads its chorusId.
     */
    private var bean: SingDetailBean.ResultBean? = null
    /**
     * Id of the recording on screen; getSingDetail sets it and showPlayerInfo replaces it on each
     * track change, so like, collect, comment and share act on the playing track.
     */
    private var id: Long = 0
    private var chorusId: Long = 0
    private var userId: Long = 0
    /**
     * avatar, username, pic and title are set only from the detail, not on track change, and are
     * passed to the comment screen.
     */
    var avatar = ""
    var username = ""
    var pic = ""
    var title = ""
    /**
     * 1 means liked or collected; the click handler uses these to choose between the presenter's
     * like/unLike and collect/unCollect.
     */
    private var isLike = 0
    private var isCollect = 0
    /**
     * Full chorus list, including entries with no audio; updateTrackInfo filters it the same way
     * loadNetMp3 does before indexing.
     */
    private var beans: List<ChorusBean.ResultBean>? = null
    /**
     * Local counter moved by one in like/unLike and reset from server data in getSingDetail and
     * showPlayerInfo.
     */
    private var likeNum = 0
    private var joinNumber: Int = 0
    /**
     * Message codes for the playback thread's handler; that handler also accepts code 3.
     */
    var NEXT_MUSIC = 0
    val PRE_MUSIC = 1

    /**
     * Handler obtained from HandlerUtil, used for the delayed queue load, the album refresh and
     * the progress restart.
     */
    private var mHandler: Handler? = null
    private var mRotateAnim: ObjectAnimator? = null
    /**
     * Album id last seen by updateTrack; onResume sets it to -1 so the next updateTrack reloads
     * the art.
     */
    private var lastAlbum: Long = 0
    private var mainId: Long = 0

    companion object {
        /**
         * Lives in the companion, so it is shared across instances. onDestroy clears and nulls it
         * only when it belongs to that instance's thread.
         */
        var mPlayHandler: Handler? = null
    }

    private val TAG = this.javaClass.simpleName

    private var mPlayThread: PlayMusic? = null

    /**
     * Index chosen in ChorusDialog, starting at 0; it travels through getChorusList and
     * showChorusList to become the start index of the queue.
     */
    private var position = 0

    /**
     * Background thread that owns a Looper, so MusicPlayer queue commands run off the UI thread.
     */
    inner class PlayMusic : Thread() {

        /**
         * Volatile because run() writes it on the new thread and onDestroy reads it on the UI
         * thread to quit the loop.
         */
        @Volatile
        var playLooper: Looper? = null

        override fun run() {
            if (Looper.myLooper() == null) {
                Looper.prepare()
            }
            playLooper = Looper.myLooper()
            // The handler is stored in the companion field, so messages sent before this line runs
            // are lost: senders use mPlayHandler?. and do nothing while it is null.
            mPlayHandler = Handler(Handler.Callback { msg ->
                when (msg?.what) {
                    PRE_MUSIC -> {
                        MusicPlayer.previous(this@RemoteSingActivity, true)
                    }
                    NEXT_MUSIC -> {
                        MusicPlayer.next()
                    }
                    // Code 3 moves the queue to the index carried in arg1.
                    3 -> {
                        val arg1 = msg.arg1
                        MusicPlayer.setQueuePosition(arg1)
                    }
                }
                // Returning false lets Handler.handleMessage run afterwards, which does nothing in
                // a plain Handler.
                false
            })
            // Blocks here, handling messages until onDestroy quits playLooper.
            Looper.loop()
        }
    }

    /**
     * Presenter callbacks for collect state: each updates the flag and icon so the next tap sends
     * the opposite request.
     */
    override fun collect() {
        isCollect = 1
        iv_collect.setImageResource(R.mipmap.icon_collect_s)
    }

    override fun unCollect() {
        isCollect = 0
        iv_collect.setImageResource(R.mipmap.icon_collect_un)
    }

    /**
     * Shows the normal price and VIP price; on confirm the price is passed on as a string to the
     * balance request. If value is null, toString yields the text "null".
     */
    override fun getPrice(bean: CommentPriceBean?) {
        DialogUtils.getInstance()
            .needPayDialog(
                this,
                bean?.result?.value.toString(),
                bean?.result?.vipPrice.toString(),
                "购买后即可参加合唱",
                object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(str: String?, type: Int) {
                        presenter.getMyBalance(bean?.result?.value.toString())
                    }
                }).show()
    }

    override fun onMyBalance(payMoney: String?, b: MyBalanceBean?) {
        DialogUtils.getInstance()
            .payDialog(this, b!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
                override fun onCallBack(str: String?, type: Int) {
                    presenter.createOrder(this@RemoteSingActivity, 14, bean?.chorusId!!, type, str!!.toDouble())
                }

            }).show()
    }

    /**
     * Type 1 sends payData to Alipay and checks its status in the listener; type 2 serializes
     * payData to JSON for WeChat, tagged with TAG so onWxPaySuccess can match the result; any
     * other type pays through presenter.payOrder, which answers via payOrder().
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        when (payType) {
            1 -> {
                PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult) {
                        if (TextUtils.equals(result.resultStatus, "9000")) {
                            showSing()
                            Log.i(TAG, "Pay: $result")
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $result")
                        }
                    }
                })
            }
            2 -> {
                PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
            }
            else -> {
                presenter.payOrder(bean!!.result.id, payType)
            }
        }
    }

    override fun initPresenter(): RemoteSingPresenter {
        return RemoteSingPresenter(this)
    }

    override fun payOrder() {
        showSing()
    }

    //微信支付成功后回调
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // TAG is this class's simple name, so only WeChat payments tagged in createOrder lead to
        // showSing.
        if (event.type == TAG) {
            showSing()
        }
    }

    /**
     * Success dialog; on confirm, playback is paused if running and MakeSingActivity opens with
     * the detail's id and type 0.
     */
    private fun showSing() {
        DialogUtils.getInstance().paySuccessDialog(this, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(str: String?, type: Int) {

                if (MusicPlayer.isPlaying()) {
                    //暂停播放
                    MusicPlayer.playOrPause()
                }

                startActivity(Intent(this@RemoteSingActivity, MakeSingActivity::class.java).putExtra("id", bean?.id
                ).putExtra("type", 0))
            }

        }).show()
    }

    /**
     * Example: likeNum 5 becomes 4; the new count and state are broadcast so other screens can
     * update their copies.
     */
    override fun unLike() {
        isLike = 0
        likeNum--
        tv_praise_num.text = CommonUtils.formatBigNum("$likeNum")
        iv_praise.setImageResource(R.mipmap.icon_zan_un)
        EventBus.getDefault().post(UpdateLikeNumEvent(likeNum, isLike))
    }

    override fun like() {
        likeNum++
        isLike = 1
        tv_praise_num.text = CommonUtils.formatBigNum("$likeNum")
        iv_praise.setImageResource(R.mipmap.icon_zan_s)
        EventBus.getDefault().post(UpdateLikeNumEvent(likeNum, isLike))
    }

    /**
     * Every !! here throws NullPointerException if that field is missing from the response.
     * chorusId and mainId both come from result.chorusId. The last step requests the chorus list
     * starting at the current position.
     */
    override fun getSingDetail(bean: SingDetailBean?) {
        this.bean = bean?.result
        chorusId = bean?.result?.chorusId!!
        this.id = bean.result?.id!!
        mainId = bean.result?.chorusId!!
        pic = bean.result?.picUrl!!
        title = bean.result?.name!!
        username = bean.result?.relationUser?.nickname!!
        avatar = bean.result?.relationUser?.headPortrait!!
        joinNumber = bean.result.joinNumber
        userId = bean.result?.userId!!
        Glide.with(this).load(bean.result?.picUrl).error(R.mipmap.ic_default).centerCrop().into(iv_pic)
        setImageForNet(iv_avatar, bean.result?.relationUser?.headPortrait, R.mipmap.ic_default_avatar)
        tv_num.text = "共" + joinNumber + "人参与合唱"
        tv_sing_name.text = bean.result?.name
        tv_name.text = bean.result?.relationUser?.nickname
        tv_time.text = bean.result?.publishTime
        isLike = bean.result?.isLike!!
        if (bean.result?.isLike == 1) {
            iv_praise.setImageResource(R.mipmap.icon_zan_s)
        } else {
            iv_praise.setImageResource(R.mipmap.icon_zan_un)
        }
        isCollect = bean.result?.isCollection!!
        if (bean.result?.isCollection == 1) {
            iv_collect.setImageResource(R.mipmap.icon_collect_s)
        } else {
            iv_collect.setImageResource(R.mipmap.icon_collect_un)
        }
        likeNum = bean.result?.likeNumber!!
        tv_praise_num.text = CommonUtils.formatBigNum(bean.result?.likeNumber.toString())
        tv_comment_num.text = CommonUtils.formatBigNum(bean.result?.commentNumber.toString())
        presenter.getChorusList(chorusId, position)
    }

    /**
     * Stores the whole list; loadNetMp3 builds the queue from it. result!! throws if the list is
     * absent.
     */
    override fun showChorusList(bean: ChorusBean, position: Int) {
        this.beans = bean.result
        loadNetMp3(bean.result!!,position)
    }

    /**
     * Entries with an empty audioUrl are skipped, so queue indices count only playable entries:
     * for [A(audio), B(none), C(audio)] the queue is [A, C] and queue position 1 is C. The
     * recording id is reused as songId, albumId and artistId.
     */
    private fun loadNetMp3(beans: List<ChorusBean.ResultBean>, position: Int) {
        val mLists = ArrayList<MusicInfo>()
        for (i in beans.indices) {
            val mp3s = beans[i]
            if (!TextUtils.isEmpty(mp3s.audioUrl)) {
                val mInfo = MusicInfo()
                var mUrl = mp3s.audioUrl
                mInfo.setUrl(mUrl)
                mInfo.songId = mp3s.id.toLong()
                mInfo.musicName = getValue(mp3s.name)
                mInfo.artist = getValue(mp3s.relationUser?.nickname)
                mInfo.islocal = false
                mInfo.albumName = getValue(mp3s.relationUser?.dramaGenre)
                mInfo.albumId = mp3s.id.toLong()
                mInfo.artistId = mp3s.id.toLong()
                mInfo.lrc = mp3s.song
                mInfo.albumData = mp3s.picUrl
                mLists.add(mInfo)
            }


        }
        val playMusicInfo = PlayMusicInfo(position, mLists)
        // mHandler!! needs initView to have run; the queue starts playing 170 ms later on that
        // handler.
        mHandler!!.postDelayed(playMusicInfo, 170)
    }


    /**
     * Builds a parallel id array and an id-to-info map for MusicPlayer.playAll. For duplicate ids
     * the map keeps the last info while the array keeps both entries. A negative position skips
     * playback.
     */
    class PlayMusicInfo(var position: Int, var mLists: List<MusicInfo>) : Runnable {
        override fun run() {
            val list = LongArray(mLists.size)
            val maps: HashMap<Long, MusicInfo> = HashMap()
            for (i in mLists.indices) {
                val info = mLists[i]
                list[i] = info.songId
                maps[list[i]] = info
            }
            if (position > -1) MusicPlayer.playAll(maps, list, position, false)
        }
    }

    /**
     * Empty or null input becomes a fixed placeholder text.
     */
    private fun getValue(value: String?): String {
        return if (TextUtils.isEmpty(value)) {
            "无"
        } else value!!
    }

    /**
     * An empty queue returns early and leaves the screen unchanged. A negative queue position is
     * treated as 0.
     */
    override fun updateTrackInfo() {
        var songSize = MusicPlayer.getQueueSize()
        if (songSize == 0) {
            return
        }
        var position: Int = MusicPlayer.getQueuePosition()
        if (position < 0) {
            position = 0
        }
        // The queue position indexes the beans that have audio, so it is bounds-checked; an
        // out-of-range position leaves the previous info on screen.
        val queued = beans?.filter { !TextUtils.isEmpty(it.audioUrl) }
        if (queued != null && !queued.isEmpty() && position < queued.size) {
            val info = queued[position]
            showPlayerInfo(info)
        }

        var isPlaying = MusicPlayer.isPlaying()
        if (isPlaying) {
            if (mRotateAnim != null) {
                if (!mRotateAnim!!.isRunning) {
                    mRotateAnim!!.start()
                }
            }
            //发送整个底部状态改变事件
            EventBus.getDefault().post(MusicBottomBarEvent())

            // Removing before reposting keeps only one 200 ms progress chain alive however often
            // this callback fires.
            playSeek.removeCallbacks(mUpdateProgress)
            playSeek.postDelayed(mUpdateProgress, 200)

            sing_playing_play.setImageResource(R.mipmap.icon_zant)
        } else {
            playSeek.removeCallbacks(mUpdateProgress)

            sing_playing_play.setImageResource(R.mipmap.icon_player)

            // The rotation is cancelled and restarted from its current angle, so resuming
            // continues the turn: stopped at 120 degrees, the next run goes 120 to 480.
            if (mRotateAnim != null && mRotateAnim!!.isRunning) {
                mRotateAnim!!.cancel()
                val value = mRotateAnim!!.animatedValue as Float
                mRotateAnim!!.setFloatValues(value, value + 360f)
            }
        }
    }

    /**
     * Replaces id and chorusId with the playing recording's, so later like, collect and share
     * requests target it.
     */
    private fun showPlayerInfo(bean: ChorusBean.ResultBean) {
        this.id = bean.id
        this.chorusId = bean.chorusId
        Glide.with(this).load(bean.picUrl).error(R.mipmap.ic_default).centerCrop().into(iv_pic)
        setImageForNet(iv_avatar, bean.relationUser?.headPortrait, R.mipmap.ic_default_avatar)
        tv_sing_name.text = bean.name
        tv_name.text = bean.relationUser?.nickname
        tv_time.text = bean.publishTime
        isLike = bean.isLike
        if (bean.isLike == 1) {
            iv_praise.setImageResource(R.mipmap.icon_zan_s)
        } else {
            iv_praise.setImageResource(R.mipmap.icon_zan_un)
        }
        isCollect = bean.isCollection
        if (bean.isCollection == 1) {
            iv_collect.setImageResource(R.mipmap.icon_collect_s)
        } else {
            iv_collect.setImageResource(R.mipmap.icon_collect_un)
        }
        likeNum = bean.likeNumber
        tv_praise_num.text = CommonUtils.formatBigNum(bean.likeNumber.toString())
        tv_comment_num.text = CommonUtils.formatBigNum(bean.commentNumber.toString())
    }


    /**
     * Binds the music service only when MusicPlayer has none. The layout must be set before
     * initView touches the synthetic views. EventBus registration is needed for onWxPaySuccess and
     * is undone in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MusicPlayer.mService == null) {
            bindService()
        }
        setContentView(R.layout.activity_remote_sing)
        EventBus.getDefault().register(this)
        addActivity(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        initView(savedInstanceState)
        initListener()

    }

    /**
     * The seek bar uses a 0 to 1000 scale, which mUpdateProgress, the seek listener and
     * updateBuffer all assume.
     */
    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title, tv_sing_name)
        EventBus.getDefault().post(MusicBottomBarSourceEvent(1, "远程合作"))
        mHandler = HandlerUtil.getInstance(this)

        playSeek.isIndeterminate = false
        playSeek.progress = 1
        playSeek.max = 1000
        // One turn every 25 s at constant speed; a repeatCount of -1 repeats it without end until
        // stopAnim.
        mRotateAnim = ObjectAnimator.ofFloat(iv_pic, "rotation", 0f, 359f)
        if (mRotateAnim != null) {
            mRotateAnim!!.repeatCount = -1
        }
        if (mRotateAnim != null) {
            mRotateAnim!!.duration = 25000
        }
        if (mRotateAnim != null) {
            mRotateAnim!!.interpolator = LinearInterpolator()
        }

        mHandler = HandlerUtil.getInstance(this)
        if (mHandler != null) {
            // Loads the background art and duration once right away; later refreshes come from
            // updateTrack.
            mHandler!!.postDelayed(mUpAlbumRunnable, 0)
        }

        // The playback thread starts before the detail request, so its handler is usually ready by
        // the time the user taps previous or next.
        mPlayThread = PlayMusic()
        mPlayThread!!.start()

        // Reads the entry id and type from the launching intent, both defaulting to 0.
        presenter.getSingDetail(intent.getLongExtra("id",0),intent.getIntExtra("type",0))
    }

    /**
     * Progress is 1000 * position / duration: 30000 ms into a 120000 ms track gives 250. A
     * duration outside 1..627080715 leaves the bar and time text as they were. It reschedules
     * itself every 200 ms while playing and stops otherwise.
     */
    private val mUpdateProgress: Runnable = object : Runnable {
        override fun run() {
            playSeek ?: return
            val position: Long = MusicPlayer.position()
            val duration: Long = MusicPlayer.duration()
            if (duration in 1..627080715) {
                val progress = (1000 * position / duration).toInt()

                playSeek.progress = progress
                sing_music_duration_played.text = MusicUtils.makeTimeString(position)

            }
            if (MusicPlayer.isPlaying()) {
                playSeek.postDelayed(this, 200)
            } else {
                playSeek.removeCallbacks(this)
            }
        }
    }

    /**
     * Loads the current album art, blurred, into the background, with the disk placeholder on load
     * or error.
     */
    private val mUpAlbumRunnable: Runnable = object : Runnable {
        override fun run() {
            val albumPath: String? = MusicPlayer.getAlbumPath()
            Glide.with(this@RemoteSingActivity)
                .load(albumPath).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(14, 3)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.placeholder_disk_210)
                .placeholder(R.drawable.placeholder_disk_210).into(cl_bg)

            var duration = MusicUtils.makeShortTimeString(
                application,
                MusicPlayer.duration() / 1000
            )
            val time = System.currentTimeMillis()
            // Polls the duration for at most about 1000 ms while it still formats as 00:00, then
            // shows whatever text it last got.
            while (duration == "00:00") {
                duration = MusicUtils.makeShortTimeString(
                    this@RemoteSingActivity,
                    MusicPlayer.duration() / 1000
                )
                if (System.currentTimeMillis() - time > 1000) {
                    break
                }
            }
            sing_music_duration.text = duration
        }
    }

    /**
     * Each view registers the activity itself; its clicks are handled by id in onNotManyClick.
     */
    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_join.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_comment.setOnClickListener(this)
        tv_look.setOnClickListener(this)
        iv_praise.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        iv_pre.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        iv_avatar.setOnClickListener(this)
        sing_playing_play.setOnClickListener(this)

        setSeekBarListener()
    }

    private fun setSeekBarListener() {
        if (playSeek == null) return

        playSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Converts progress back to milliseconds: 250 of a 120000 ms track is 30000. Only
                // user drags seek, so updates from mUpdateProgress do not loop back into
                // MusicPlayer.seek.
                val position = (progress * MusicPlayer.duration() / 1000).toInt()
                if (fromUser) {
                    MusicPlayer.seek(position.toLong())
                    sing_music_duration_played.text = MusicUtils.makeTimeString(position.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_join -> {
                // Starts the join flow: price dialog, balance, order, payment.
                presenter.getPrice(1002003)
            }
            R.id.iv_share -> {
                DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(str: String?, type: Int) {
                        ShareUtils.getInstance(this@RemoteSingActivity).shareMusic(
                            id.toInt(), TheatreType.Chorus.type, str, bean?.name, bean?.shareUrl,
                            bean?.audioUrl, bean?.picUrl, "作者：${bean?.relationUser?.nickname}"
                        )
                    }
                }).show()
            }
            R.id.iv_comment -> {
                // Request code 100 is matched in onActivityResult to refresh the comment count.
                startActivityForResult(
                    Intent(this, AudioCommentActivity::class.java)
                        .putExtra("pic", pic).putExtra("title", title)
                        .putExtra("username", username).putExtra("userId", userId)
                        .putExtra("avatar", avatar).putExtra("type", 7)
                        .putExtra("id", id), 100
                )
            }
            R.id.iv_praise -> {
                if (isLike == 1) {
                    presenter.unLike(id)
                } else {
                    presenter.like(id)
                }

            }
            R.id.iv_collect -> {
                if (isCollect == 1) {
                    presenter.unCollect(id)
                } else {
                    presenter.collect(id)
                }
            }
            R.id.iv_avatar -> {
                // Tapping one's own avatar opens MainActivity on the "mine" tab; any other user
                // opens OtherActivity.
                if (userId == UserConfig.getId()) {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                } else
                    startActivity(Intent(this, OtherActivity::class.java).putExtra("id", userId))
            }
            R.id.tv_look -> {
                val bundle = Bundle()
                bundle.putLong("id", id)
                bundle.putInt("num", joinNumber)
                var dialog = ChorusDialog()
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "")
                // The listener is attached after show(); it stores the picked position before the
                // null check, so the next getChorusList call uses it.
                dialog.setOnClickListener(object : ChorusDialog.OnClickListener {
                    override fun onClick(position: Int, bean: ChorusBean.ResultBean?) {
                        this@RemoteSingActivity.position = position
                        bean ?: return
                        // Detail is reloaded when id or chorusId differs from the current
                        // track. The dialog closes either way once a bean is given.
                        if (id !=bean.id || chorusId != bean.chorusId) {
                            presenter.getSingDetail(bean.chorusId,0)
                        }
                        dialog.dismissAllowingStateLoss()
                    }
                })
            }
            R.id.iv_pre -> {
                // PRE_MUSIC and NEXT_MUSIC go to the playback thread; if its handler is not set
                // yet, the tap does nothing.
                val message = Message()
                message.what = PRE_MUSIC
                mPlayHandler?.sendMessage(message)
            }
            R.id.iv_next -> {
                val message = Message()
                message.what = NEXT_MUSIC
                mPlayHandler?.sendMessage(message)
            }
            R.id.sing_playing_play -> {
                // The icon is chosen from the state before the toggle. playOrPause runs only when
                // the queue has items.
                if (MusicPlayer.isPlaying()) {
                    sing_playing_play.setImageResource(R.mipmap.icon_zant)
                } else {
                    sing_playing_play.setImageResource(R.mipmap.icon_player)
                }

                if (MusicPlayer.getQueueSize() != 0) {
                    MusicPlayer.playOrPause()
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs result code 200 and request 100; data!! throws if the comment screen returns no
        // intent. The new count is shown and broadcast.
        if (resultCode == 200) {
            if (requestCode == 100) {
                tv_comment_num.text = CommonUtils.formatBigNum(data?.getIntExtra("num", 0).toString())
                EventBus.getDefault().post(UpdateCommentNumEvent(data?.getIntExtra("num", 0)!!))
            }
        }
    }

    /**
     * Ends and drops the animator; the null checks elsewhere then skip rotation updates.
     */
    private fun stopAnim() {
        if (mRotateAnim != null) {
            mRotateAnim?.end()
            mRotateAnim = null
        }
    }

    override fun updateBuffer(p: Int) {
        // p is a percentage scaled by 10 to fit the seek bar's max of 1000: 45 becomes 450.
        playSeek.secondaryProgress = p * 10
    }

    override fun loading(isLoading: Boolean) {
        playSeek.setLoading(isLoading)
    }

    override fun updateQueue() {
        // Stops the player when the queue has become empty.
        if (MusicPlayer.getQueueSize() == 0) {
            MusicPlayer.stop()
        }
    }

    /**
     * Only when the album id differs is a pending art refresh cancelled and a new one posted 500 ms
     * later, so rapid track changes load the art once.
     */
    override fun updateTrack() {
        // 更新专辑封面
        val currentAlbumId: Long = MusicPlayer.getCurrentAlbumId()
        // Detail on reloading art is in the comment above; this comparison alone decides it.
        if (currentAlbumId != lastAlbum) {
            if (mHandler != null) mHandler!!.removeCallbacks(mUpAlbumRunnable)
            lastAlbum = currentAlbumId
            if (mHandler != null) mHandler!!.postDelayed(mUpAlbumRunnable, 500)
        }
    }

    override fun onResume() {
        super.onResume()
        // -1 makes the next updateTrack reload art unless the album id is itself -1. Local tracks
        // show a full buffer; remote ones read it from the player.
        lastAlbum = -1
        if (MusicPlayer.isTrackLocal()) {
            updateBuffer(100)
        } else {
            updateBuffer(MusicPlayer.secondPosition())
        }
        if (mHandler != null) {
            mHandler!!.postDelayed(mUpdateProgress, 0)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stops the rotation and the progress chain before the activity closes.
        stopAnim()
        playSeek!!.removeCallbacks(mUpdateProgress)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion handler is cleared only if its looper runs on this instance's thread, so a
        // handler created by another instance is left alone.
        if (mPlayHandler?.looper?.thread == mPlayThread) {
            mPlayHandler?.removeCallbacksAndMessages(null);
            mPlayHandler = null
        }
        //退出消息循环
        mPlayThread?.playLooper?.quit()
        mHandler?.removeCallbacks(mUpAlbumRunnable)
        playSeek!!.removeCallbacks(mUpdateProgress)
        stopAnim()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }

    override fun onStatusBarDark(): Boolean {
        return false
    }
}
