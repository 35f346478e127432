/*
 * Screen where the user picks one video, writes a caption whose length is shown out of 50, and can
 * add people to invite for paid comments before publishing. Publishing is a chain of presenter
 * calls and view callbacks. upload() sends the video's first frame as a cover, getUpload asks for
 * a video upload token, getUploadToken uploads the video, and onUploadSucceed calls publish.
 * publish may then start a payment flow that ends in publishSuccess. The persons list is shared by
 * the grid adapter, the price labels and the publish call, and it normally ends with an id-0 entry
 * that acts as the add tile. Failures along the chain dismiss the loading dialog and call setBtn,
 * so publishing can be tried again.
 */
package cn.dormevia.feng.activity

import android.app.Dialog
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.AddPersonAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ChoosePersonBean
import cn.dormevia.feng.bean.CommentPriceBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.bean.WorkBean
import cn.dormevia.feng.presenter.PublishWorkPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.PublishWorkView
import cn.dormevia.feng.widget.GlideEngine

import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.io.File

/**
 * Description：发布作品
 */
class PublishWorkActivity : BaseActivity<PublishWorkPresenter>(), PublishWorkView {

    /**
     * Id returned by publish. The order created in onMyBalance's callback uses it, so it must be
     * set before payment starts.
     */
    var mainVideoId:Long? = null

    /**
     * Presenter failure callback. It hides the loading dialog and calls setBtn, which restores the
     * canPublish flag that the publish click cleared.
     */
    override fun error() {
        dialog?.dismiss()
        setBtn()
    }

    /**
     * Stores the per-person price and redraws both price labels. The total leaves out a trailing
     * id-0 add tile: with value 5 and persons [A, B, tile], it shows 10.
     */
    override fun getPrice(bean: CommentPriceBean?) {
        findViewById<TextView>(R.id.tv_price).text = "邀请点评(${bean?.result?.value}贝币/人）"
        price = bean?.result?.value!!
        if (persons[persons.size - 1].id != null && persons[persons.size - 1].id == 0) {
            findViewById<TextView>(R.id.tv_all_price).text = "需支付 : ${price * (persons.size - 1)}贝币"
        }else{
            findViewById<TextView>(R.id.tv_all_price).text = "需支付 : ${price * persons.size}贝币"
        }
    }

    /**
     * Passed unchanged to presenter.publish. Nothing in this class assigns it after
     * initialization.
     */
    var orderId = 0L
    private var TAG = PublishWorkActivity::class.java.simpleName
    /**
     * Comma-joined invited ids, rebuilt in onUploadSucceed, for example "3,7".
     */
    var userIds = ""
    /**
     * True when the chosen video displays wider than tall. It is set in onActivityResult and sent
     * to publish as 0 when true and 1 when false.
     */
    var isHor = true
    /**
     * Handles the order the presenter created for payType, the index picked in the pay dialog. A
     * payType of 1 pays through the AliPay helper. A payType of 2 uses the WeChat helper, whose
     * outcome arrives later as a WxPaySuccessEvent. Any other value is settled through
     * presenter.payOrder, which answers through payOrder().
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        if (payType == 1) {
            PayUtils.getInstance(this).onAliPay(
                bean?.result!!.payData.toString(),
                object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult?) {
                        // Only the result status "9000" leads to publishSuccess. Any other status
                        // leaves the screen open with a toast.
                        if (TextUtils.equals(result?.resultStatus, "9000")) {
                            publishSuccess()
                            Log.i(TAG, "Pay: $result")
                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: $result")
                        }
                    }
                })
        } else if (payType == 2) {
            // TAG is passed along so that onWxPaySuccess can pick out the events meant for this
            // screen.
            PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)

        } else {
            presenter.payOrder(bean?.result!!.id,payType)
        }

    }


    /**
     * Server-side payment finished, so it shows the same success dialog as the other payment
     * routes.
     */
    override fun payOrder() {
        publishSuccess()
    }
    /**
     * Receives events only while registered, between onCreate and onDestroy. Events whose type
     * differs from this screen's TAG are ignored.
     */
    @Subscribe
    fun onWxPaySuccess(event:WxPaySuccessEvent) {
        if (event.type == TAG){
            publishSuccess()
        }
    }

    /**
     * Final step of a paid publish. Once the user answers the dialog, the loading dialog is
     * closed, RESULT_OK is returned to the caller and the screen finishes.
     */
    private fun publishSuccess() {
        DialogUtils.getInstance().paySuccessDialog(this, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(str: String?, index: Int) {
                dialog?.dismiss()
                setBtn()
                setResult(RESULT_OK)
                finish()
            }

        }).show()
    }

    /**
     * Cover image URL stored by getUpload and sent with the publish call.
     */
    var indexPicUrl = ""
    /**
     * First step of publishing, reached from the publish click only when canPublish is true, so
     * videoPath is non-empty. It grabs a frame with MediaMetadataRetriever and releases the
     * retriever. It then saves the bitmap under the app's Pictures folder, named by the current
     * time in milliseconds, and posts it as a multipart form part named file.
     */
    fun upload() {
        val media = MediaMetadataRetriever()
        media.setDataSource(videoPath)
        val bp = media.frameAtTime
        media.release()
        val file = File(FileUtils.saveBpToFile(bp, FileUtils.getFileBasePath(this) + "/Pictures", System.currentTimeMillis().toString()))
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val body = file.asRequestBody("multipart/form-data".toMediaType())
        builder.addFormDataPart("file", file.name, body)
        presenter.getUpload(builder.build().parts)
    }

    /**
     * Second step. A non-empty cover URL moves on to requesting an upload token for the video. An
     * empty one stops the chain and re-enables the publish button.
     */
    override fun getUpload(bean: PictureBean?) {
        indexPicUrl = bean?.result?.url!!
        if (!TextUtils.isEmpty(indexPicUrl)) {
            presenter.getUploadToken(videoPath, 2)
        } else {
            showToast("视频上传失败")
            dialog?.dismiss()
            setBtn()
        }
    }

    /**
     * Fourth step, reached after the needPayDialog confirmation. It shows the balance and the
     * amount due. The dialog returns the chosen pay type as index and the amount as str, and both
     * are used to create the order for mainVideoId.
     */
    override fun onMyBalance(payMoney: String, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this, bean!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(str: String?, index: Int) {
                // The amount string from the dialog must parse as a Double, and 13 is passed to
                // createOrder as it stands.
                presenter.createOrder(13, mainVideoId!!, index, str!!.toDouble())
            }

        }).show()
    }


    /**
     * Server accepted the work. The amount due is price times the invited people, leaving out a
     * trailing add tile; with price 5 and [A, tile] it is 5.0. A positive amount starts the
     * payment flow and keeps the screen open. Zero, which includes inviting no one, returns
     * RESULT_OK with the server message and finishes at once.
     */
    override fun publish(bean: WorkBean?) {
        mainVideoId = bean?.result?.mainVideoId
        dialog?.dismiss()
        var priceNow = 0.0
        if (persons.size > 0) {
            if (persons[persons.size - 1].id != null && persons[persons.size - 1].id == 0) {
                priceNow = price * (persons.size - 1)
            }else{
                priceNow = price * persons.size
            }
        }

        if (priceNow > 0) {
            DialogUtils.getInstance().needPayDialog(
                this,
                priceNow.toString(),
                priceNow.toString(), "支付后可邀请点评",
                object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(str: String?, index: Int) {
                        // The amount travels as text so that onMyBalance can show it and pass it
                        // back to the pay dialog.
                        presenter.getMyBalance(priceNow.toString())
                    }
                }).show()
        } else {
            setBtn()
            ToastUtil.showShortToast(this, bean?.api_msg)
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Third step. It keeps the auth and address in fields for onUploadStarted, creates a new VOD
     * upload client for this attempt, queues the single video and starts it. Results come back
     * through the callback object below.
     */
    override fun getUploadToken(bean: UploadTokenBean?) {
        uploadAuth = bean?.result?.auth
        uploadAddress = bean?.result?.address
        val uploader = VODUploadClientImpl(applicationContext)
        val callback = object : VODUploadCallback() {

            override fun onUploadSucceed(info: UploadFileInfo) {
                OSSLog.logDebug("onsucceed ------------------" + info.filePath)
                // Views are read and the presenter is called on the main thread.
                runOnUiThread {
                    // rebuild the id list so a retried publish does not repeat earlier ids
                    userIds = ""
                    // Each entry whose id is not 0 is appended, so the add tile is skipped. For
                    // example, persons [3, 7, tile] gives ",3,7", which is trimmed to "3,7" below.
                    // With no one invited, userIds stays empty.
                    if (persons.size > 0) {
                        for (i in persons.indices) {
                            if (persons[i].id == null  || (persons[i].id != null && persons[i].id  != 0)){
                                userIds += "," + persons[i].id
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(userIds)) {
                        // Drops the leading comma that the loop adds before the first id.
                        userIds = userIds.substring(1, userIds.length)
                    }
                    // Both calls differ only in the layout flag: 0 for a horizontal video, 1 for a
                    // vertical one. The video id comes from the token response.
                    if (isHor) {
                        presenter.publish(findViewById<EditText>(R.id.et_input).text.toString(),bean?.result?.videoId!!, userIds, orderId,0,indexPicUrl)
                    }else{
                        presenter.publish(findViewById<EditText>(R.id.et_input).text.toString(),bean?.result?.videoId!!, userIds, orderId,1,indexPicUrl)
                    }
                }
            }

            // Upload failure and token expiry end the chain the same way. Each shows a retry
            // toast, dismisses the dialog and lets setBtn restore canPublish.
            override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
                OSSLog.logError("onfailed ------------------ " + info.filePath + " " + code + " " + message)
                runOnUiThread {
                    ToastUtil.showShortToast(this@PublishWorkActivity, "上传失败，请重试")
                    dialog?.dismiss()
                    setBtn()
                }
            }

            override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                OSSLog.logDebug("onProgress ------------------ " + info.filePath + " " + uploadedSize + " " + totalSize)
            }

            override fun onUploadTokenExpired() {
                OSSLog.logError("onExpired ------------- ")
                runOnUiThread {
                    ToastUtil.showShortToast(this@PublishWorkActivity, "上传失败，请重试")
                    dialog?.dismiss()
                    setBtn()
                }
            }

            override fun onUploadRetry(code: String?, message: String?) {
                OSSLog.logError("onUploadRetry ------------- ")
            }

            override fun onUploadRetryResume() {
                OSSLog.logError("onUploadRetryResume ------------- ")
            }

            // Auth and address are attached to the file when its upload starts, read from the
            // fields set at the top of getUploadToken.
            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                OSSLog.logError("onUploadStarted ------------- ")
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
            }
        }
        // Order here: init with the callback, add the file with its metadata, then start.
        uploader.init(callback)
        // The same fixed title, description and category are sent with every uploaded video.
        val vodInfo = VodInfo()
        vodInfo.title = "朋友圈"
        vodInfo.desc = "朋友圈视频"
        vodInfo.cateId = 19
        uploader.addFile(videoPath, vodInfo)

        uploader.start()
    }

    override fun initPresenter(): PublishWorkPresenter {
        return PublishWorkPresenter(this)
    }

    /**
     * 阿里云上传地址
     */
    var uploadAddress: String? = null

    /**
     * 阿里云上传认证码
     */
    var uploadAuth: String? = null
    /**
     * Loading dialog created in initView. It is shown when publishing starts and dismissed at each
     * end of the chain.
     */
    var dialog: Dialog? = null

    /**
     * The EventBus registration here is paired with the unregister in onDestroy, so WeChat payment
     * results can reach onWxPaySuccess.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_publish)
        EventBus.getDefault().register(this)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    /**
     * Requests the unit price and wires caption edits to setBtn. It seeds persons with the id-0
     * add tile before handing the list to a four-column grid adapter.
     */
    private fun initView(savedInstanceState: Bundle?) {
        presenter.getPrice()
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                setBtn()
            }

        })
        // Entries with id 0 are treated throughout as the add tile rather than as a person, both
        // for pricing and for userIds.
        val bean = ChoosePersonBean.PageBean.RecordsBean()
        bean.id = 0
        persons.add(bean)
        findViewById<RecyclerView>(R.id.rv_person).layoutManager = GridLayoutManager(this, 4)
        adapter = AddPersonAdapter()
        findViewById<RecyclerView>(R.id.rv_person).adapter = adapter
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Tapping the add tile opens the person picker, whose result comes back with
                // request code 223.
                if (view!!.id == com.luck.picture.lib.R.id.iv_video) {
                    if (persons[position].id!! == 0) {
                        startActivityForResult(Intent(this@PublishWorkActivity, cn.dormevia.feng.activity.ChoosePersonActivity::class.java), 223)
                    }
                } else if (view.id == R.id.iv_delete) {
                    // Removes the tapped entry, refreshes the grid and recomputes the total with
                    // the same tile rule as getPrice.
                    persons.removeAt(position)
                    this@PublishWorkActivity.adapter?.notifyDataSetChanged()
                    if (persons.size > 0) {
                        if (persons[persons.size - 1].id != null && persons[persons.size - 1].id == 0) {
                            findViewById<TextView>(R.id.tv_all_price).text = "需支付 : ${price * (persons.size - 1)}贝币"
                        }else{
                            findViewById<TextView>(R.id.tv_all_price).text = "需支付 : ${price * persons.size}贝币"
                        }
                    }

                }
            }
        })
        adapter?.setNewData(persons)
        // Created once and reused for every publish attempt.
        dialog = DialogUtils.getInstance().loadingDialog(this)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_delete_ver).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete_hor).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_add_video).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)
        findViewById<CardView>(R.id.cv_video_hor).setOnClickListener(this)
        findViewById<CardView>(R.id.cv_video_ver).setOnClickListener(this)
    }

    /**
     * Guards the publish click. It is cleared when a publish starts and recomputed by setBtn.
     */
    var canPublish = false
    /**
     * Updates the caption counter, so the text "hi" shows 2/50. Publishing is enabled only when a
     * video is chosen and the caption is non-empty. The button background mirrors canPublish.
     */
    fun setBtn() {
        findViewById<TextView>(R.id.tv_num).text = "${findViewById<EditText>(R.id.et_input).text.toString().length}/50"
        if (videoPath != "" && findViewById<EditText>(R.id.et_input).text.toString().isNotEmpty()) {
            canPublish = true
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(
                R.drawable.bg_round_cyna_4
            )
        } else {
            canPublish = false
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(
                R.drawable.bg_round_999999_4
            )
        }
    }

    /**
     * Local path of the chosen video; an empty string means no video is chosen.
     */
    private var videoPath: String = ""

    private var adapter: AddPersonAdapter? = null
    private var price = 0.0
    /**
     * The list handed to the adapter, holding invited people plus the add tile. Changes made here
     * are followed by notifyDataSetChanged.
     */
    var persons = ArrayList<ChoosePersonBean.PageBean.RecordsBean>()
    /**
     * Scratch list for a picker result, holding only the people not already in persons.
     */
    private val mids: ArrayList<ChoosePersonBean.PageBean.RecordsBean> = ArrayList()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Gallery pick, requested with code 188. The camera result with code 909 is
                // handled the same way.
                188 -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        videoPath =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) selectList[0].androidQToPath else selectList[0].path
                        isHor = selectList[0].width > selectList[0].orientation
                        val mmr = MediaMetadataRetriever();
                        mmr.setDataSource(videoPath);
                        var width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽度
                        var height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高度
                        var orientation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//旋转角度
                        mmr.release()
                        Log.e("tete",width+"--"+height+"--"+orientation)
                        // Decides the displayed orientation from the stored size and rotation,
                        // where a 90 or 270 rotation swaps the sides. For example, 1920x1080 at 0
                        // is horizontal, 1920x1080 at 90 is vertical, and 1080x1920 at 90 is
                        // horizontal.
                        if(width!!.toLong() > height!!.toLong()){
                            isHor = !(orientation == "90" || orientation == "270")
                        }else{//按正常判断实际应该是横向的
                            isHor = orientation == "90" || orientation == "270"
                        }
                        // Shows only the matching card, play icon and delete icon, and loads a
                        // preview of the video into that card with Glide.
                        if (isHor) {
                            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_hor).visibility = View.VISIBLE
                            findViewById<CardView>(R.id.cv_video_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_play_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_play_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_delete_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete_ver).visibility = View.GONE
                            Glide.with(this).load(videoPath).centerCrop()
                                .into(findViewById<RoundedImageView>(R.id.iv_video_hor))
                            Log.e("tete","111")
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_hor).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_ver).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_play_hor).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_play_ver).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete_hor).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_delete_ver).visibility = View.VISIBLE
                            Glide.with(this).load(videoPath).centerCrop()
                                .into(findViewById<RoundedImageView>(R.id.iv_video_ver))
                            Log.e("tete","222")
                        }
                        findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                        // Re-evaluates the publish button now that videoPath is set.
                        setBtn()
                    }
                }
                // Merges the picker result into persons by id and keeps the add tile last. With
                // persons [1, tile] and picked [1, 2], only 2 is new and the list becomes [1, 2,
                // tile]. People missing from the new pick stay in the list.
                223 -> {
                    val newIdArrays = data?.getStringExtra("data")
                    // The picked people arrive as a JSON array string in the data extra.
                    val temps = Gson().fromJson<List<ChoosePersonBean.PageBean.RecordsBean>>(newIdArrays, PublishWorkListType().type)
                    mids.clear()
                    val oldIdArrays = persons
                    for (i in temps.indices) {
                        var flag = false
                        for (j in oldIdArrays.indices) {
                            if (temps[i].id == oldIdArrays[j].id) {
                                flag = true
                            }
                        }
                        if (!flag) {
                            mids.add(temps[i])
                        }
                    }
                    // The tile is taken off so that new people go before it. It is added back
                    // below when the last entry is a real person or the list is empty.
                    if (persons[persons.size - 1].id != null && persons[persons.size - 1].id == 0){
                        persons.removeAt(persons.size - 1)
                    }
                    for (i in mids.indices) {
                        persons.add(mids[i])
                    }
                    if (persons.size > 0) {
                        if (persons[persons.size - 1].id == null || persons[persons.size - 1].id != 0) {
                            val beans = ChoosePersonBean.PageBean.RecordsBean()
                            beans.id = 0
                            persons.add(beans)
                        }
                    } else {
                        val beans = ChoosePersonBean.PageBean.RecordsBean()
                        beans.id = 0
                        persons.add(beans)
                    }
                    adapter?.notifyDataSetChanged()
                    if (persons.size > 0) {
                        if (persons[persons.size - 1].id != null && persons[persons.size - 1].id == 0) {
                            findViewById<TextView>(R.id.tv_all_price).text = "需支付 : ${price * (persons.size - 1)}贝币"
                        }else{
                            findViewById<TextView>(R.id.tv_all_price).text = "需支付 : ${price * persons.size}贝币"
                        }
                    }
                }
                // Video recorded with the camera; handled the same way as the gallery result.
                909 -> {
                    val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    if (selectList.size > 0) {
                        videoPath =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) selectList[0].androidQToPath else selectList[0].path
                        isHor = selectList[0].width > selectList[0].orientation
                        val mmr = MediaMetadataRetriever();
                        mmr.setDataSource(videoPath);
                        var width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);//宽度
                        var height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);//高度
                        var orientation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);//旋转角度
                        mmr.release()
                        Log.e("tete",width+"--"+height+"--"+orientation)
                        if(width!!.toLong() > height!!.toLong()){
                            isHor = !(orientation == "90" || orientation == "270")
                        }else{//按正常判断实际应该是横向的
                            isHor = orientation == "90" || orientation == "270"
                        }
                        if (isHor) {
                            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_hor).visibility = View.VISIBLE
                            findViewById<CardView>(R.id.cv_video_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_play_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_play_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_delete_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete_ver).visibility = View.GONE
                            Glide.with(this).load(videoPath).centerCrop()
                                .into(findViewById<RoundedImageView>(R.id.iv_video_hor))
                            Log.e("tete","111")
                        } else {
                            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_hor).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_ver).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_play_hor).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_play_ver).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete_hor).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_delete_ver).visibility = View.VISIBLE
                            Glide.with(this).load(videoPath).centerCrop()
                                .into(findViewById<RoundedImageView>(R.id.iv_video_ver))
                            Log.e("tete","222")
                        }
                        findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                        setBtn()
                    }

                }
            }

        }

    }


    /**
     * Click dispatch for the views wired in initListener.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            com.aliyun.vodplayer.R.id.tv_cancel -> {
                finish()
            }

            R.id.iv_add_video->{
                // The dialog returns "1" for the gallery, and any other choice opens the camera.
                // Both paths allow a single video only.
                DialogUtils.getInstance().chooseVideoDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(str: String?, index: Int) {
                        if (str == "1") {
                            PictureSelector.create(this@PublishWorkActivity)
                                .openGallery(PictureMimeType.ofVideo())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .maxSelectNum(1)
                                .imageSpanCount(4)// 每行显示个数 int
                                .selectionMode(1)// 选择模式 单选 or 多选
                                .isPreviewImage(true)// 是否可预览图片 true or false
                                .isCamera(false)
                                .forResult(188)
                        } else {
                            PictureSelector.create(this@PublishWorkActivity)
                                .openCamera(PictureMimeType.ofVideo())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(1)// 选择模式 单选 or 多选
                                .isPreviewImage(true)// 是否可预览图片 true or false
                                .forResult(909)
                        }
                    }

                }).show()
            }

            R.id.tv_publish -> {
                // canPublish is cleared at once, so repeated taps cannot start a second upload
                // chain while the first one runs.
                if (canPublish) {
                    dialog?.show()
                    canPublish = false
                    upload()
                }
            }
            // Tapping either preview card plays the chosen video with the picker's external
            // player.
            R.id.cv_video_hor -> {
                if (videoPath.isNotEmpty()){
                    PictureSelector.create(this).externalPictureVideo(videoPath)
                }
            }
            R.id.cv_video_ver -> {
                if (videoPath.isNotEmpty()){
                    PictureSelector.create(this).externalPictureVideo(videoPath)
                }
            }

            // Removing the video hides the preview, shows the add button again and disables
            // publishing through setBtn.
            R.id.iv_delete_hor -> {
                findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_add_video).visibility = View.VISIBLE
                videoPath = ""
                setBtn()
            }
            R.id.iv_delete_ver -> {
                findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_add_video).visibility = View.VISIBLE
                videoPath = ""
                setBtn()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Unregisters from EventBus so that no WxPaySuccessEvent reaches a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }


}
