/*
 * Shows a paged list of recommended videos or audios in one RecyclerView, swapping between two
 * adapters as the tab changes and asking RecommendPresenter for pages that come back through
 * getRecommendVideo and getRecommendAudio. Each item click stores the row in followPos and its
 * bean, then likes, shares, opens a profile, opens a player or starts the join flow. Joining is a
 * chain of callbacks: getPrice, getMyBalance, onMyBalance, createOrder, then Alipay, WeChat or
 * payOrder, all ending in video(), which downloads the clip and opens the mix recorder. EventBus
 * events keep the like and comment counts of the followed row in step.
 */
package cn.dormevia.feng.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.HomeRecommendAudioAdapter
import cn.dormevia.feng.adapter.MyRecommendVideoAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.RecommendVideoBean
import cn.dormevia.feng.presenter.RecommendPresenter
import cn.dormevia.feng.service.IPermissionsShouldListener
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.DownloadUtil
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.RecommendView
import com.aliyun.svideo.recorder.bean.RenderingMode
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam
import com.aliyun.svideosdk.mixrecorder.MixAudioSourceType
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson
import java.io.File
import kotlinx.android.synthetic.main.activity_recommend.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * IPermissionsShouldListener receives the outcome of checkSelfPermission through shouldListener
 * and noShouldListener.
 */
class RecommendActivity : BaseActivity<RecommendPresenter>(), RecommendView,  IPermissionsShouldListener {
    /**
     * Selects which adapter page loads attach and which list refresh, like() and unLike() touch.
     * Only onNotManyClick changes it, and it starts at 0, so the first load is videos.
     */
    private var tab:Int=0//0:视频 1:音频
    /**
     * One page counter shared by both lists. Tab switches and pull-to-refresh reset it to 1, each
     * load-more adds 1, and the result callbacks use page==1 to choose between replacing and
     * appending.
     */
    private var page = 1 //页数
    /**
     * Page size sent to the presenter and also the end-of-data threshold: a page with fewer
     * records than this stops further load-more.
     */
    private var size = 10 //条数
    var videoAdapter:MyRecommendVideoAdapter?=null
    var audioAdapter:HomeRecommendAudioAdapter?=null
    /**
     * Row index of the last clicked item in either list, -1 until the first click. like(),
     * unLike(), the event handlers and video() all act on this row, so it must still point at the
     * clicked item when their callbacks arrive.
     */
    var followPos=-1
    /**
     * Video row from the last video click; its parentId goes into the order in onMyBalance.
     */
    var videoBean: RecommendVideoBean.PageBean.RecordsBean?=null
    /**
     * Audio row from the last audio click; shouldListener reads its page, type and id.
     */
    var audioBean: RecommendAudioBean.PageBean.RecordsBean?=null
    var mAliyunSnapVideoParam: AliyunSnapVideoParam? = null//合拍参数配置信息
    private var TAG: String = RecommendActivity::class.java.simpleName
    var dialog:Dialog?=null//加载动画对话框
    /**
     * Set by saveMedia to the audioWave folder under external storage, where the download is
     * written.
     */
    private var galleryPath: String? = null//合拍文件夹
    /**
     * Set by the last item click rather than by the tab; the EventBus handlers use it to pick
     * which bean and adapter to update.
     */
    var isVideoOrAudio=0//0:audio  1:video

    /**
     * BaseActivity builds the presenter from this; the presenter answers through the RecommendView
     * methods below.
     */
    override fun initPresenter(): RecommendPresenter {
        return RecommendPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend)
        addActivity(this)
        // Needed for the like, comment and WeChat pay events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // Routes permission results to shouldListener and noShouldListener.
        setOnPermissionsShouldListener(this)
        initView(savedInstanceState)
        initListener()
    }
    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById(R.id.tv_title))
        // Loading dialog reused by saveMedia. Its tv view shows download progress, and touches
        // outside cannot cancel it mid-download.
        dialog=DialogUtils.getInstance().loadingDialog1(this)
        dialog?.setCanceledOnTouchOutside(false)
        audioAdapter= HomeRecommendAudioAdapter()
        // Each audio child click first records the row, its bean and isVideoOrAudio=0, so later
        // callbacks know which item and which list to update.
        audioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            isVideoOrAudio=0
            followPos=position
            audioBean=audioAdapter?.data?.get(position)
            when (view.id) {
                // Cover and play taps ask for storage permission with request code 101;
                // shouldListener opens the player only once permission is granted.
                R.id.iv_cover,R.id.ll,R.id.iv_cover2,R.id.iv_play->{
                        //申请权限  存储卡访问
                        checkSelfPermission("合拍需要访问您的存储权限，是否继续？", 101,
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE")
                }
                R.id.shock_view,R.id.shock_view2,R.id.iv_zan,R.id.tv_zan->{
                    // A liked row is unliked, otherwise liked. Audio type 0 is sent with code 1
                    // and any other type with code 2. The counts change later, in like() or
                    // unLike().
                    if (audioAdapter?.data?.get(position)?.isLike==1){
                        if (audioAdapter?.data?.get(position)?.type==0){
                            presenter.unLike(audioAdapter?.data?.get(position)?.id!!,1)
                        }else{
                            presenter.unLike(audioAdapter?.data?.get(position)?.id!!,2)
                        }

                    }else{
                        if (audioAdapter?.data?.get(position)?.type==0){
                            presenter.like(audioAdapter?.data?.get(position)?.id!!,1)
                        }else{
                            presenter.like(audioAdapter?.data?.get(position)?.id!!,2)
                        }

                    }

                }
                // The share maps audio type 0 to ClassicalAria, 1 to CrossBorderVoice and anything
                // else to AudioWorks. The string the dialog returns is handed to shareMusic
                // unchanged.
                R.id.shard_view,R.id.iv_share->{
                    DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {

                        override fun onCallBack(result: String?, index: Int) {
                            //微信分享
                            audioBean=audioAdapter?.data?.get(position)
                            ShareUtils.getInstance(this@RecommendActivity).shareMusic(
                                audioBean?.id?.toInt()!!, if (audioBean?.type==0){TheatreType.ClassicalAria.type}else if (audioBean?.type==1){TheatreType.CrossBorderVoice.type}else{TheatreType.AudioWorks.type},
                                result,audioBean?.name, audioBean?.shareUrl, audioBean?.audioUrl, audioBean?.picUrl,"作者："+audioBean?.author)
                        }

                    }).show()
                }
                R.id.iv_header,R.id.iv_avatar->{
                    // The user's own avatar opens MainActivity with type mine; any other user
                    // opens OtherActivity with that userId.
                    if (audioAdapter?.data?.get(position)?.userId!! ==UserConfig.getId()) {
                        startActivity(
                            Intent(
                                this,
                                MainActivity::class.java
                            ).putExtra("type", "mine")
                        )
                    } else {
                        startActivity(
                            Intent(
                                this,
                                OtherActivity::class.java
                            )
                                .putExtra("id", audioAdapter?.data?.get(position)?.userId!!)
                        )
                    }
                }
            }
        }
        // Shares page with the video list, so after audio page 2 the next scroll requests page 3.
        audioAdapter?.setOnLoadMoreListener({
            page = page + 1
            presenter.getRecommendAudio(page, size)
        }, rv)
        rv.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // The video adapter is attached first to match tab 0; getRecommendAudio reattaches the
        // audio adapter when audio page 1 arrives.
        videoAdapter= MyRecommendVideoAdapter()
        rv.adapter=videoAdapter
        rv.setHasFixedSize(true)
        videoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            isVideoOrAudio=1
            followPos=position
            // The clicked item is cast to the video record type before any branch reads it.
            videoBean=adapter.data?.get(position) as RecommendVideoBean.PageBean.RecordsBean
            when (view.id) {
                R.id.ll,R.id.iv_cover,R.id.iv_cover2,
                R.id.tv_url,R.id.tv_url2,R.id.iv_play2,R.id.iv_play,R.id.iv_play_00 ->{
                    // Any playing music is paused before a video opens. Type 1 records open
                    // RemoteVideoActivity; others open VideoDetailActivity with request code 11.
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause()
                    }
                    if (videoAdapter?.data?.get(position)?.type==1) {
                        startActivity(Intent(this,
                            RemoteVideoActivity::class.java)
                            .putExtra("id", videoAdapter?.data?.get(position)?.id))
                    } else {
                        startActivityForResult(Intent(this,
                            VideoDetailActivity::class.java)
                            .putExtra("id", videoAdapter?.data?.get(position)?.id!!), 11)
                    }
                }
                R.id.shock_view,R.id.shock_view2,R.id.iv_praise,R.id.tv_praise->{//作品点赞
                    // Video likes use code 6 for type 1 records and code 3 for all others. In each
                    // case isLike==1 selects unLike.
                    if (videoAdapter?.data?.get(position)!=null&&videoAdapter?.data?.get(position)?.type==1){
                        if (videoAdapter?.data?.get(position)?.isLike==1){
                            presenter.unLike(videoAdapter?.data?.get(position)?.id!!,6)
                        }else{
                            presenter.like(videoAdapter?.data?.get(position)?.id!!,6)
                        }
                    } else if (videoAdapter?.data?.get(position)?.isLike==1){
                        presenter.unLike(videoAdapter?.data?.get(position)?.id!!,3)
                    } else{
                        presenter.like(videoAdapter?.data?.get(position)?.id!!,3)
                    }
                }
                R.id.ll5,R.id.tv_join->{
                    // A join tap starts the paid flow by requesting the price under a fixed code;
                    // the reply arrives in getPrice.
                    presenter.getPrice(1002004)
                }
                R.id.shard_view,R.id.iv_share->{
                    // The bean is captured now, so the share uses this row even if the list
                    // changes before the dialog returns.
                    val bean=videoAdapter?.data?.get(position)
                    DialogUtils.getInstance().shareDialog(this,object :DialogUtils.StringCallBack1{

                        override fun onCallBack(s: String?, index: Int) {
                            ShareUtils.getInstance(this@RecommendActivity).shareUrl(bean?.id?.toInt()!!, TheatreType.COProduction.type
                            ,s,"合拍："+bean?.name,bean?.shareUrl, bean?.indexPic,"快来一起合拍吧")
                        }

                    }).show()

                }
                R.id.iv_header,R.id.iv_head->{
                    // Same split as the audio avatar: the user's own id opens the mine tab, any
                    // other id opens OtherActivity.
                    if (videoAdapter?.data?.get(position)?.userId!! ==UserConfig.getId()) {
                        startActivity(
                            Intent(
                                this,
                                MainActivity::class.java
                            ).putExtra("type", "mine")
                        )
                    } else {
                        startActivity(
                            Intent(
                                this,
                                OtherActivity::class.java
                            )
                                .putExtra("id", videoAdapter?.data?.get(position)?.userId!!)
                        )
                    }
                }
            }
        }
        // Uses the same shared page counter as the audio load-more.
        videoAdapter?.setOnLoadMoreListener({
            page = page + 1
            presenter.getRecommendVideo(page, size)
        }, rv)

        // Pull-to-refresh restarts at page 1 for the active tab: tab 1 reloads audio, any other
        // value reloads video.
        srl.setOnRefreshListener {
            page=1
            if(tab==1){
                presenter.getRecommendAudio(page,size)
            }else{
                presenter.getRecommendVideo(page,size)
            }
        }
        // First load, page 1 of videos.
        presenter.getRecommendVideo(page,size)
    }
    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        if (isVideoOrAudio==0) {
            audioBean?.likeNumber=e.num
            audioBean?.isLike=e.isLike
            audioAdapter?.setData(followPos, audioBean!!)
        } else {
            videoBean?.likeNumber=e.num
            videoBean?.isLike=e.isLike
            videoAdapter?.setData(followPos, videoBean!!)
        }
    }
    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        if (isVideoOrAudio==0) {
            audioBean?.commentNumber=e.num
            audioAdapter?.setData(followPos,audioBean!!)
        } else {
            videoBean?.commentNumber=e.num
            videoAdapter?.setData(followPos,videoBean!!)
        }
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_video.setOnClickListener(this)
        tv_audio.setOnClickListener(this)
    }

    /**
     * A tap on the tab that is already active does nothing. Otherwise both labels are restyled,
     * page is reset to 1 and the first page of the new list is requested; its callback attaches
     * the matching adapter.
     */
    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.iv_back -> finish()
            R.id.tv_video->{
                if (tab!=0){
                    tab=0
                    tv_video.setTextColor(Color.parseColor("#ffffff"))
                    tv_video.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_audio.setTextColor(Color.parseColor("#333333"))
                    tv_audio.background=null
                    page=1
                    presenter.getRecommendVideo(page,size)
                }
            }
            R.id.tv_audio->{
                if (tab!=1){
                    tab=1
                    tv_video.setTextColor(Color.parseColor("#333333"))
                    tv_video.background=null
                    tv_audio.setTextColor(Color.parseColor("#ffffff"))
                    tv_audio.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    page=1
                    presenter.getRecommendAudio(page,size)
                }
            }
        }
    }
    override fun getRecommendVideo(bean: RecommendVideoBean?) {
        srl.isRefreshing=false
        // Page 1 replaces the list and reattaches the video adapter, so this is also how a tab
        // switch or a refresh brings the video list back. Later pages are appended.
        if(page==1) {
            rv.setAdapter(videoAdapter)
            videoAdapter?.data?.clear()
            videoAdapter?.notifyDataSetChanged()
            videoAdapter?.setNewData(bean?.page?.records)
            // The empty image shows only when page 1 returned no records.
            if (videoAdapter?.data?.size!!!=0){
                iv_empty.visibility=View.GONE
            }else{
                iv_empty.visibility=View.VISIBLE
            }
        }else{
            videoAdapter?.addData(bean?.page?.records!!)
        }
        // Fewer records than size marks the last page. With size 10, a page of 7 calls
        // loadMoreEnd, while a full page of 10 allows another load.
        if (bean?.page?.records?.size!!<size){
            videoAdapter?.loadMoreEnd()
        }else{
            videoAdapter?.loadMoreComplete()
        }
    }
    override fun getRecommendAudio(bean: RecommendAudioBean?) {
        srl.isRefreshing=false
        // Mirrors getRecommendVideo for the audio adapter, with the same replace, append and end
        // rules.
        if(page==1) {
            rv.setAdapter(audioAdapter)
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            if (audioAdapter?.data?.size!!!=0){
                iv_empty.visibility=View.GONE
            }else{
                iv_empty.visibility=View.VISIBLE
            }
        }else{
            audioAdapter?.addData(bean?.page?.records!!)
        }
        if (bean?.page?.records?.size!!<size){
            audioAdapter?.loadMoreEnd()
        }else{
            audioAdapter?.loadMoreComplete()
        }
    }

    /**
     * Called by the presenter after a like. It updates row followPos in the adapter chosen by tab,
     * not by isVideoOrAudio, and adds 1 to the count locally, so 5 becomes 6.
     */
    override fun like() {
        if (tab==0) {
            videoAdapter?.data?.get(followPos)?.isLike=1
            videoAdapter?.data?.get(followPos)?.likeNumber= videoAdapter?.data?.get(followPos)?.likeNumber!!+1
            videoAdapter?.notifyDataSetChanged()
        } else {
            audioAdapter?.data?.get(followPos)?.isLike=1
            audioAdapter?.data?.get(followPos)?.likeNumber=audioAdapter?.data?.get(followPos)?.likeNumber!!+1
            audioAdapter?.notifyDataSetChanged()
            // When MusicPlayer has a current track, its id is compared with the row's id and type
            // joined as digits: id 12 and type 1 give 121. On a match the new count is posted so
            // listeners of the playing track update.
            if(MusicPlayer.getCurrentAudioId()!=-1L) {
                if (MusicPlayer.getCurrentAudioId() == ("" + audioAdapter?.data?.get(followPos)?.id + audioAdapter?.data?.get(followPos)?.type).toLong()) {
                    EventBus.getDefault().post(
                        UpdateLikeNumEvent(audioAdapter?.data?.get(followPos)?.likeNumber!!, 1)
                    )
                }
            }
        }
    }

    /**
     * Mirror of like(): isLike becomes 0 and the count drops by 1, so 6 becomes 5, and state 0 is
     * posted for a matching playing track.
     */
    override fun unLike() {
        if (tab==0) {
            videoAdapter?.data?.get(followPos)?.isLike = 0
            videoAdapter?.data?.get(followPos)?.likeNumber= videoAdapter?.data?.get(followPos)?.likeNumber!!-1
            videoAdapter?.notifyDataSetChanged()
        } else {
            audioAdapter?.data?.get(followPos)?.isLike=0
            audioAdapter?.data?.get(followPos)?.likeNumber=audioAdapter?.data?.get(followPos)?.likeNumber!!-1
            audioAdapter?.notifyDataSetChanged()
            if(MusicPlayer.getCurrentAudioId()!=-1L) {
                if (MusicPlayer.getCurrentAudioId() == ("" + audioAdapter?.data?.get(followPos)?.id + audioAdapter?.data?.get(followPos)?.type).toLong()) {
                    EventBus.getDefault().post(
                        UpdateLikeNumEvent(audioAdapter?.data?.get(followPos)?.likeNumber!!, 0)
                    )
                }
            }
        }
    }

    /**
     * Shows the price and the vip price. Confirming pauses music and requests the balance, passing
     * the price string on so onMyBalance can show it.
     */
    override fun getPrice(bean: CommentPriceBean?) {
        DialogUtils.getInstance().needPayDialog(this,
            bean?.result?.value.toString(),bean?.result?.vipPrice.toString(),"购买后即可参加合拍",object :DialogUtils.StringCallBack1{
                override fun onCallBack(s: String?, position: Int) {
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause()
                    }
                    presenter.getMyBalance(bean?.result?.value.toString())
                }
            }).show()
    }

    /**
     * The pay dialog returns the chosen payment method as position and an amount string.
     * createOrder receives 15, the clicked video's parentId, that method and the amount as a
     * Double.
     */
    override fun onMyBalance(payMoney: String?, b: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this, b!!.getResult().getBalance(), payMoney,object : DialogUtils.StringCallBack1 {
                override fun onCallBack(result: String?, position: Int) {
                    presenter.createOrder(this@RecommendActivity,15,videoBean?.parentId!!,position,
                        result!!.toDouble()
                        )
                }
            }).show()
    }

    /**
     * Dispatches on payType: 1 is Alipay, 2 is WeChat, and any other value is settled through
     * presenter.payOrder. Every success path ends in video().
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        if (payType == 1) {
            PayUtils.getInstance(this).onAliPay(
                bean!!.getResult()!!.getPayData().toString(), object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult) {
                        result.getResult()
                        // Only Alipay status 9000 counts as success; any other status shows a
                        // failure toast.
                        if (TextUtils.equals(result.getResultStatus(), "9000")) {
                            video()
                            Log.i(TAG, "Pay: $result")
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $result")
                        }
                    }
                })
        } else if (payType == 2) {
            // The WeChat pay data is serialized with Gson. TAG is passed along so onWxPaySuccess
            // can recognize this screen's payment by the event type.
            PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.getResult()?.getPayData()), TAG)
        } else {
            presenter.payOrder(bean!!.getResult()!!.getId(), payType)
        }
    }


    /**
     * Called by the presenter when payOrder succeeds.
     */
    override fun payOrder() {
        video()
    }
    //微信回调
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // WeChat success events whose type differs from this activity's TAG are ignored.
        if (event.type == TAG) {
            video()
        }
    }
    /**
     * Shows the success dialog. Confirming pauses music and downloads the video at followPos, so
     * followPos must still be the video row being joined.
     */
    private fun video(){
        DialogUtils.getInstance().paySuccessDialog(this,object :DialogUtils.StringCallBack1{

            override fun onCallBack(isSuccess: String?, position: Int) {
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.playOrPause()
                }
                //下载视频参加合拍
                saveMedia(videoAdapter?.data?.get(followPos)?.videoUrl!!,videoAdapter?.data?.get(followPos)?.id!!)
            }

        }).show()
    }
    //下载视频，进入合拍界面
    private fun saveMedia(url:String,id:Long) {
        // The loading dialog stays up until the download succeeds or fails.
        dialog?.show()
        ToastUtil.showShortToast(this, "视频解析中，请稍候")
        val fileName: String? = FileUtils.getFileFullNameByUrl(url)
        // The download folder is the external storage root plus audioWave. The file is that folder
        // plus the name taken from the URL, and that path goes to the scanner and the recorder.
        galleryPath = Environment.getExternalStorageDirectory().toString() + File.separator + "audioWave"
        var file = File("$galleryPath" + File.separator.toString() + fileName)
        // Each listener callback posts its work with runOnUiThread, so dialog updates and the
        // activity launch run on the main thread.
        DownloadUtil.get()
            .download(url, galleryPath, object : DownloadUtil.OnDownloadListener {
                override fun onDownloadSuccess() {
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            //更新相册,需要提供显示的文件路径（包括完整文件名）
                            val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            //通过Uri发送广播
                            localIntent.data = Uri.fromFile(file)
                            //发送广播
                            sendBroadcast(localIntent)
                            Log.e("tete","下载成功")
                            //静默录制参数配置类，在页面跳转的时候传入（跳转到静默录制），高级参数用户无需配置
                            mAliyunSnapVideoParam = AliyunSnapVideoParam()
                            dialog?.dismiss()
                            // Opens the mix recorder with the downloaded file, FaceUnity
                            // rendering, the recorded audio source and the video id.
                            AlivcSvideoMixRecordActivity.startMixRecord(
                                this@RecommendActivity,
                                mAliyunSnapVideoParam,
                                file.path,
                                RenderingMode.FaceUnity,
                                false,
                                id,
                                MixAudioSourceType.Recorded
                            )

                        }
                    })
                }

                override fun onDownloading(progress: Int) {
                    Log.e("tete",progress.toString())
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // Progress goes into the loading dialog's tv view as a percentage, so
                            // 42 shows 42%.
                            val tv: TextView? = dialog?.findViewById(R.id.tv)
                            tv?.text = "$progress%"
                        }
                    })

                }

                override fun onDownloadFailed() {
                    Log.e("tete","onDownloadFailed")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            // On failure the dialog closes and a toast appears; the recorder is
                            // not opened.
                            dialog?.dismiss()
                            ToastUtil.showShortToast(this@RecommendActivity, "视频解析失败")
                        }
                    })
                }
            })
    }
    override fun onResume() {
        super.onResume()
    }

    /**
     * Permission was denied: only a toast appears and nothing opens.
     */
    override fun noShouldListener() {
        showToast("权限被拒绝")
    }

    override fun shouldListener(flag: Int) {
        // Code 101 is the storage request from audio cover or play taps. It opens
        // AudioPlayingActivity with audioBean's page, type and id, and the title depends on the
        // type: 1 gives one title, any other type the other.
        if (flag == 101) {
            //合拍跳转
            val title=if (audioBean?.type==1){
                "跨界之音"
            }else{
                "经典唱段"
            }
            startActivity(Intent(this, AudioPlayingActivity::class.java).putExtra("page", audioBean?.page).putExtra(
                "type",
                audioBean?.type
            ).putExtra("title",title)
                .putExtra("id",audioBean?.id))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the EventBus subscription made in onCreate.
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
