/*
 * Shows one co-production entry with its author, like and collection state and paged comments,
 * above a horizontal strip of sibling entries that share the same main video. Users can join by
 * paying and then downloading the main video into a mix recorder. Clicks call
 * RemoteVideoPresenter, which answers through the RemoteVideoView callbacks overridden here.
 * Fields such as id_2, mainId, page, isLike and likeNum are the state those handlers and callbacks
 * share. Every payment route ends in onSave, which leads to saveMedia downloading mainPath and
 * starting AlivcSvideoMixRecordActivity.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.CommentListAdapter
import cn.dormevia.feng.adapter.RemoteVideoAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.CommentListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.RemoteVideoBean
import cn.dormevia.feng.bean.RemoteVideoListBean
import cn.dormevia.feng.presenter.RemoteVideoPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.UpdateVideoEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.DownloadUtil
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.RemoteVideoView

import com.aliyun.svideo.recorder.bean.RenderingMode
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam
import com.aliyun.svideosdk.mixrecorder.MixAudioSourceType
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector

import java.io.File

import kotlinx.android.synthetic.main.activity_remote_video.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RemoteVideoActivity : BaseActivity<RemoteVideoPresenter>(), RemoteVideoView {

    /**
     * Passed to onWeixinPay and compared with WxPaySuccessEvent.type, so changing it breaks the
     * WeChat success path.
     */
    var TAG = RemoteVideoActivity::class.java.simpleName

    /**
     * Id of the entry on screen: first the "id" extra (0 if absent), then the clicked sibling,
     * then the id returned by getRemoteVideo; like, collect and comment requests all use it.
     */
    private var id_2 = 0L
    /**
     * Set to 0 after the first getRemoteVideo, so the sibling list is requested once on open and
     * not again when a sibling is clicked.
     */
    private var isFirst = 1
    /**
     * The videoId of the entry's main video; it keys the sibling list request and is handed to the
     * mix recorder.
     */
    private var mainId = 0L
    private var userId = 0L
    /**
     * One-based comment page; it is reset to 1 before every full reload so getComments replaces
     * rather than appends.
     */
    private var page = 1
    /**
     * Page size, also the threshold that decides whether more comment pages may exist.
     */
    private var size = 10
    /**
     * isCollect and isLike hold 1 or 0 and choose which presenter call a tap makes.
     */
    private var isCollect = 0
    private var isLike = 0
    private var likeNum = 0
    private var commentNumber = 0
    /**
     * videoPath is what iv_play opens; mainPath is the first sibling's videoUrl and is what
     * joining downloads.
     */
    private var videoPath = ""
    private var mainPath = ""
    private lateinit var galleryPath: String
    /**
     * The loading dialog, reused during download to show progress in its tv view.
     */
    private var dialog: Dialog? = null

    private lateinit var adapter: RemoteVideoAdapter
    private lateinit var commentListAdapter: CommentListAdapter
    /**
     * The last getRemoteVideo result; share and join read id, price and relationUser from it, and
     * it stays null until the first response.
     */
    var bean: RemoteVideoBean.ResultBean?=null
    var mAliyunSnapVideoParam: AliyunSnapVideoParam? = null

    override fun initPresenter(): RemoteVideoPresenter {
        return RemoteVideoPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_video)
        addActivity(this)
        // Registered before initView, which sends the first requests.
        EventBus.getDefault().register(this)
        initTextStyle(tv_comment_num)
        initView()
        initListener()
    }

    private fun initView() {
        dialog = DialogUtils.getInstance().loadingDialog1(this)
        dialog?.setCanceledOnTouchOutside(false)
        id_2 = intent.getLongExtra("id", 0)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val mLayoutManager = LinearLayoutManager(this)
        // Sibling entries scroll sideways in rv.
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL;
        rv.layoutManager = mLayoutManager

        adapter = RemoteVideoAdapter()
        rv.adapter = adapter

        // Marks only the clicked sibling as chosen and reloads its detail and first comment page.
        // It also opens its video for playback straight away.
        adapter.setOnItemClickListener { adapter, view, position ->
            id_2 = this.adapter.data[position].id!!
            // Clears every item's choose and sets the clicked one, so exactly one item is chosen
            // afterwards.
            for (i in 0 until this.adapter.data.size) {
                this.adapter.data[i].choose=0
                this.adapter.data[position].choose=1
            }
            presenter.getRemoteVideo(id_2)
            page=1
            presenter.getComments(id_2,page,size)
            videoPath = this.adapter.data[position].videoUrl!!
            this.adapter.notifyDataSetChanged()
            PictureSelector.create(this).externalPictureVideo(videoPath)
        }

        // rv_comment itself never scrolls vertically.
        rv_comment.layoutManager = object : LinearLayoutManager(this, VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        commentListAdapter = CommentListAdapter(this)
        rv_comment.adapter = commentListAdapter
        // The comment-count view opens CommentReplyActivity with that comment's data, id_2 as
        // parentId and type 6. The avatar opens the "mine" tab of MainActivity for the current
        // user, or OtherActivity for anyone else.
        commentListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_comment_num) {
                startActivity(
                    Intent(this, CommentReplyActivity::class.java)
                        .putExtra("id", commentListAdapter.data[position].id)
                        .putExtra("parentId", id_2)
                        .putExtra("userId", commentListAdapter.data[position].commentUser?.id)
                        .putExtra("name", commentListAdapter.data[position].commentUser?.nickname)
                        .putExtra("avatar", commentListAdapter.data[position].commentUser?.headPortrait)
                        .putExtra("time", commentListAdapter.data[position].publishTime)
                        .putExtra("type", 6)
                        .putExtra("content", commentListAdapter.data[position].content)
                )

            } else if (view.id == R.id.iv_avatar) {
                if (commentListAdapter.data[position].commentUser?.id!! == UserConfig.getId()) {
                    startActivity(
                        Intent(this, MainActivity::class.java).putExtra(
                            "type",
                            "mine"
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this,
                            OtherActivity::class.java
                        ).putExtra("id", commentListAdapter.data[position].commentUser?.id!!)
                    )
                }
            }
        }
        // page is increased before the request, so getComments sees page > 1 and appends.
        commentListAdapter.setOnLoadMoreListener({
            page += 1
            presenter.getComments(id_2, page, size)
        }, rv_comment)
        presenter.getComments(id_2, page, size)
        presenter.getRemoteVideo(id_2)
    }

    /**
     * Comments are reloaded from page 1 each time the activity returns to the foreground, for
     * example after CommentReplyActivity closes.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        presenter.getComments(id_2, page, size)
    }

    /**
     * Reloads the sibling list for the current mainId when an UpdateVideoEvent is posted.
     */
    @Subscribe
    fun onUpdateVideoEvent(updateVideoEvent: UpdateVideoEvent) {
        presenter.getRemoteVideoList(mainId)
    }

    /**
     * Fills the header from the server entry and copies its counters and ids into fields. id_2 is
     * overwritten with the returned id. The first call also requests the sibling list.
     */
    override fun getRemoteVideo(bean: RemoteVideoBean?) {
        this.bean= bean?.result
        videoPath = bean?.result?.videoUrl!!
        Glide.with(this).load(bean.result?.indexPic).error(R.mipmap.ic_default).centerCrop().into(
            iv_video
        )
        Glide.with(this).load(bean.result?.relationUser?.headPortrait)
            .error(R.mipmap.ic_default_avatar).circleCrop().into(iv_avatar)
        tv_name.text = bean.result?.relationUser?.nickname
        tv_time.text = bean.result?.publishTime + "发布"
        tv_content.text = bean.result?.description
        // formatBigNum receives the like count as a string.
        tv_praise_num.text = CommonUtils.formatBigNum(bean.result?.likeNumber.toString())
        tv_comment_num.text = "评论（" + bean.result?.commentNumber + "）"
        isCollect = bean.result?.isCollection!!
        isLike = bean.result?.isLike!!
        likeNum = bean.result?.likeNumber!!
        id_2 = bean.result?.id!!
        mainId = bean.result?.videoId!!
        userId = bean.result?.userId!!
        if (bean?.result?.isLike == 1) {
            iv_praise.setImageResource(R.mipmap.icon_zan_s)
        } else {
            iv_praise.setImageResource(R.mipmap.icon_zan_un)
        }
        isCollect = bean?.result?.isCollection!!
        if (bean?.result?.isCollection == 1) {
            iv_collect.setImageResource(R.mipmap.icon_collect_s)
        } else {
            iv_collect.setImageResource(R.mipmap.icon_collect_un)
        }
        // This is the only place the sibling list is requested besides onUpdateVideoEvent.
        if (isFirst == 1) {
            presenter.getRemoteVideoList(mainId)
            isFirst = 0
        }


    }

    /**
     * Marks the entry whose id equals id_2 as chosen and all others as not chosen before handing
     * the list to the adapter.
     */
    override fun getRemoteVideoList(bean: RemoteVideoListBean?) {
        for (i in 0 until bean?.result?.size!!) {
            if (bean.result?.get(i)?.id == id_2) {
                bean.result?.get(i)?.choose = 1
            } else {
                bean.result?.get(i)?.choose = 0
            }
        }
        // An empty list leaves mainPath unchanged, which is "" if no list has had entries yet.
        if (bean.result?.size!! > 0) {
            mainPath = bean.result!![0].videoUrl!!
        }
        adapter.setNewData(bean.result)
    }

    /**
     * Updates the header count from page.total and posts it as UpdateCommentNumEvent. On page 1 it
     * toggles the empty image and replaces the list; later pages append.
     */
    override fun getComments(bean: CommentListBean?) {
        commentNumber = bean?.page?.total!!
        tv_comment_num.text = "评论（" + bean.page?.total + "）"
        if (page == 1) {
            if (bean.page?.records?.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            // The old rows are cleared and the view notified before setNewData installs page 1.
            commentListAdapter.data.clear()
            commentListAdapter.notifyDataSetChanged()
            commentListAdapter.setNewData(bean.page?.records)
        } else {
            commentListAdapter.addData(bean.page?.records!!)
        }
        // A short page ends loading, e.g. 7 of 10. A full page of 10 keeps it open, so when total
        // is a multiple of 10 one more request returning 0 rows ends it.
        if (bean.page?.records!!.size < size) {
            commentListAdapter.loadMoreEnd()
        } else {
            commentListAdapter.loadMoreComplete()
        }
        EventBus.getDefault().post(UpdateCommentNumEvent(commentNumber))
    }

    /**
     * After a comment is posted, the input is cleared and comments reload from page 1 so the new
     * one appears.
     */
    override fun addComment(bean: BaseBean?) {
        et_comment.text.clear()
        page = 1
        presenter.getComments(id_2, page, size)
    }

    override fun collect() {
        isCollect = 1
        iv_collect.setImageResource(R.mipmap.icon_collect_s)
    }

    override fun unCollect() {
        isCollect = 0
        iv_collect.setImageResource(R.mipmap.icon_collect_un)
    }

    /**
     * The count is adjusted locally rather than refetched, e.g. 5 becomes 6, and
     * UpdateLikeNumEvent(6, 1) is posted.
     */
    override fun like() {
        likeNum += 1
        isLike = 1
        tv_praise_num.text = CommonUtils.formatBigNum(likeNum.toString())
        iv_praise.setImageResource(R.mipmap.icon_zan_s)
        EventBus.getDefault().post(
            UpdateLikeNumEvent(
                likeNum,
                isLike
            )
        )
    }

    /**
     * Mirrors like: decrements likeNum, clears isLike and posts the new pair.
     */
    override fun unLike() {
        isLike = 0
        likeNum -= 1
        tv_praise_num.text = CommonUtils.formatBigNum(likeNum.toString())
        iv_praise.setImageResource(R.mipmap.icon_zan_un)
        EventBus.getDefault().post(
            UpdateLikeNumEvent(
                likeNum,
                isLike
            )
        )
    }

    /**
     * All these views pass clicks to this activity, where onNotManyClick dispatches them by view
     * id.
     */
    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_play.setOnClickListener(this)
        iv_praise.setOnClickListener(this)
        iv_collect.setOnClickListener(this)
        iv_share.setOnClickListener(this)
        iv_comment.setOnClickListener(this)
        tv_join.setOnClickListener(this)
        iv_avatar.setOnClickListener(this)
        et_comment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(char: CharSequence?, start: Int, end: Int, size: Int) {

            }

            // Tints the send icon in the accent colour while there is text, grey when the field is
            // empty.
            override fun onTextChanged(char: CharSequence, start: Int, end: Int, size: Int) {
                if (char.length > 0) {
                    iv_comment.setColorFilter(
                        ContextCompat.getColor(
                            getContext(),
                            R.color.blue_14beb8
                        )
                    );
                } else {
                    iv_comment.setColorFilter(
                        ContextCompat.getColor(
                            getContext(),
                            R.color.theme_color_c8_ccc
                        )
                    );
                }
            }

        })
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                // Sets RESULT_OK before finishing so the caller receives a result on back.
                setResult(Activity.RESULT_OK)
                finish()
            }
            R.id.iv_avatar -> {
                if (userId == UserConfig.getId()) {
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
                        ).putExtra("id", userId)
                    )
                }
            }
            R.id.iv_play -> {
                PictureSelector.create(this).externalPictureVideo(videoPath)
            }
            // The tap only sends a request; isLike and the icon change when the presenter calls
            // like() or unLike() back.
            R.id.iv_praise -> {
                if (isLike == 1) {
                    presenter.unLike(id_2)
                } else {
                    presenter.like(id_2)
                }
            }
            R.id.iv_collect -> {
                if (isCollect == 1) {
                    presenter.unCollect(id_2)
                } else {
                    presenter.collect(id_2)
                }
            }
            // Shares this entry as TheatreType.COProduction, using the channel string s from the
            // dialog and bean's id, shareUrl and indexPic.
            R.id.iv_share -> {
                DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(s: String, position: Int) {
                        ShareUtils.getInstance(this@RemoteVideoActivity).shareUrl(
                            bean?.id?.toInt()!!,
                            TheatreType.COProduction.type,
                            s,
                            "合拍：" + bean?.description,
                            bean?.shareUrl,bean?.indexPic,
                            "快来一起合拍吧"
                        )
                    }

                })?.show()
            }
            // Refuses an empty comment with a toast; otherwise posts it under id_2 with 0 as the
            // second argument.
            R.id.iv_comment -> {
                if (et_comment.text.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入评论")
                    return
                }
                presenter.addComment(id_2, 0, et_comment.text.toString())
            }
            // Joining has three stages. Without a token the user is sent to LoginActivity. The
            // entry's own user downloads directly. Anyone else must pay first.
            R.id.tv_join -> {
                if ((UserConfig.getToken() == null) || (UserConfig.getToken().isEmpty())) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    return
                }
                // No payment is asked when bean's relationUser is the current user.
                if (bean?.relationUser?.id == UserConfig.getId()) {
                    saveMedia(mainPath)
                    return
                }
                // Confirming the pay dialog fetches the balance, which arrives in onMyBalance with
                // the price and the entry id.
                DialogUtils.getInstance().needPayDialog(this, bean?.price,bean?.vipPrice, "购买后即可参加合拍", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(s: String?, position: Int) {
                        presenter.getMyBalance(getContext(), bean?.price.toString(), bean?.id!!)
                    }
                })?.show()
            }
        }
    }

    /**
     * Shows the balance next to the amount due. The chosen option's position is passed to
     * createOrder as payType, and s is parsed as a Double for the amount.
     */
    override fun onMyBalance(id: Long, payMoney: String, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(
            getContext(),
            bean!!.result.balance,
            payMoney,
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(s: String?, position: Int) {
                    presenter.createOrder(getContext(), 15, id, position, s!!.toDouble())
                }
            }).show()
    }

    /**
     * payType 1 pays through Alipay and checks the status here. payType 2 hands payData as JSON to
     * WeChat, and success returns as WxPaySuccessEvent. Any other type is settled by
     * presenter.payOrder.
     */
    override fun createOrder(orderResultBean: OrderResultBean?, payType: Int) {
        if (payType == 1) {
            PayUtils.getInstance(this).onAliPay(orderResultBean?.result?.payData.toString(), object :
                PayUtils.onPayListener {
                override fun Pay(payResult: PayResult?) {
                    val resultInfo = payResult!!.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onSave()
                        Log.i(TAG, "Pay: " + payResult)
                    } else {
                        showToast("支付失败")
                        Log.i(TAG, "Pay: " + payResult)
                    }
                }
            })
        } else if (payType == 2) {
            PayUtils.getInstance(this).onWeixinPay(
                Gson().toJson(orderResultBean?.result?.payData),
                TAG
            )
        } else {
            presenter.payOrder(orderResultBean?.result?.id!!, payType)
        }
    }

    /**
     * A server-side payment completion goes straight to the success dialog.
     */
    override fun payOrder() {
        onSave()
    }

    /**
     * Events whose type is not this activity's TAG are ignored.
     */
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        if (event.type == TAG) {
           onSave()
        }
    }
    /**
     * Confirming the success dialog starts the download of mainPath.
     */
    private fun onSave(){
        DialogUtils.getInstance().paySuccessDialog(this, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(s: String, position: Int) {
                saveMedia(mainPath)
            }
        })?.show()
    }

    /**
     * Downloads url into the audioWave folder on external storage, naming the file from the URL.
     * On success it asks the media scanner to index that file. It then opens the mix recorder with
     * the local path and mainId.
     */
    private fun saveMedia(url: String) {
        dialog?.show()
        ToastUtil.showShortToast(this, "视频解析中，请稍候")
        val format = FileUtils.getFileFullNameByUrl(url)
        galleryPath =
            Environment.getExternalStorageDirectory().toString() + File.separator + "audioWave"
        val file = File(galleryPath + File.separator + format)
        DownloadUtil.get().download(url, galleryPath, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess() {
                // The success and progress bodies run inside runOnUiThread so they can touch views
                // and start an activity.
                runOnUiThread {
                    val intent: Intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                    val contentUri: Uri = Uri.fromFile(file)
                    intent.data = contentUri
                    sendBroadcast(intent)
                    Log.e("tete", "下载成功")
                    // A new AliyunSnapVideoParam is created for every launch.
                    mAliyunSnapVideoParam = AliyunSnapVideoParam()
                    dialog?.dismiss()
                    AlivcSvideoMixRecordActivity.startMixRecord(
                        this@RemoteVideoActivity,
                        mAliyunSnapVideoParam,
                        file.path,
                        RenderingMode.FaceUnity,
                        false,
                        mainId,
                        MixAudioSourceType.Recorded
                    )
                }
            }

            // Writes the percentage into the dialog's tv view, e.g. 42 becomes "42%".
            override fun onDownloading(progress: Int) {
                Log.e("tete", progress.toString())
                runOnUiThread {
                    if (dialog != null) {
                        val tv = dialog?.findViewById<TextView>(R.id.tv)
                        tv?.text = "$progress%"
                    }
                }
            }

            // Dismisses the dialog and shows a failure toast; no recorder is started.
            override fun onDownloadFailed() {
                dialog?.dismiss()
                Log.e("tete", "onDownloadFailed")
                ToastUtil.showShortToast(this@RemoteVideoActivity, "视频解析失败")
            }

        })
    }

    /**
     * Unregisters from EventBus so no events reach the destroyed activity, and sets RESULT_OK
     * again.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        setResult(Activity.RESULT_OK)
        finishActivity(this)
    }

}
