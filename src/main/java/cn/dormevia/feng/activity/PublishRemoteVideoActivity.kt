/*
 * Lets the user caption and publish the video whose path arrives in the intent's "path" extra,
 * through a chain of asynchronous steps where each view callback starts the next. A confirmed
 * publish click grabs a frame from the video, saves it as an image and uploads it through the
 * presenter. getUpload then keeps the returned URL and asks for an upload token, and
 * getUploadToken sends the video itself through the VOD upload client. On success the presenter's
 * publish call carries the video id, caption and image URL, and publish closes the screen. One
 * loading dialog stays up across the whole chain and is dismissed on each failure branch or at the
 * end.
 */
package cn.dormevia.feng.activity

import android.app.Dialog
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.presenter.PublishRemoteVideoPresenter
import cn.dormevia.feng.service.event.UpdateVideoEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.PublishRemoteVideoView

import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector

import java.io.File

import kotlinx.android.synthetic.main.activity_publish_remote_video.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus

class PublishRemoteVideoActivity : BaseActivity<PublishRemoteVideoPresenter>(), PublishRemoteVideoView {

    /**
     * URL of the uploaded cover frame, set in getUpload; the upload-success callback reads it, so
     * it must be filled before the video upload starts.
     */
    private var indexPic = ""
    /**
     * Set from the "path" extra on a confirmed publish click; getUpload asserts it non-null, so
     * that click must come first.
     */
    var videoPath: String? = null
    /**
     * Created in initView, shown when publishing is confirmed, and dismissed on each failure path
     * and in publish.
     */
    private var dialog: Dialog? = null
    override fun initPresenter(): PublishRemoteVideoPresenter {
        return PublishRemoteVideoPresenter(this)
    }

    override fun error() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_remote_video)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    /**
     * An "id" extra of 0, which is also the default when it is missing, shows iv1 with iv_play1;
     * any other value shows iv_video with iv_play. Both branches load the same "path" into the
     * visible image.
     */
    private fun initView(savedInstanceState: Bundle?) {
        dialog = DialogUtils.getInstance().loadingDialog(this)
        if (intent.getLongExtra("id", 0) == 0L) {
            iv_video.visibility = View.GONE
            iv_play.visibility = View.GONE
            iv1.visibility = View.VISIBLE
            iv_play1.visibility = View.VISIBLE
            Glide.with(this)
                    .load(intent.getStringExtra("path"))
                    .centerCrop()
                    .into(iv1)
        } else {
            iv_video.visibility = View.VISIBLE
            iv_play.visibility = View.VISIBLE
            iv1.visibility = View.GONE
            iv_play1.visibility = View.GONE
            Glide.with(this)
                    .load(intent.getStringExtra("path"))
                    .centerCrop()
                    .into(iv_video)
        }

        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Recomputed from the whole text after every edit, so 12 characters gives "12/50";
                // the 50 is only displayed and nothing here limits input.
                tv_num.text = "${et_input.text.toString().length}/50"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * The activity is the listener for all four views; their clicks are handled by id in
     * onNotManyClick.
     */
    private fun initListener() {
        tv_cancel.setOnClickListener(this)
        tv_publish.setOnClickListener(this)
        iv_play.setOnClickListener(this)
        iv_play1.setOnClickListener(this)
    }


    /**
     * Kept in fields because onUploadStarted, which runs later from the uploader, needs them to
     * authorise the file.
     */
    private var uploadAuth: String? = null
    private var uploadAddress: String? = null

    /**
     * A new uploader is built for each token received. Its callbacks post UI work with
     * runOnUiThread, and success passes the same "id" extra and the token's videoId on to
     * presenter.publish.
     */
    override fun getUploadToken(bean: UploadTokenBean?) {
        uploadAuth = bean?.result?.auth
        uploadAddress = bean?.result?.address
        val uploader = VODUploadClientImpl(applicationContext)
        uploader.init(object : VODUploadCallback() {
            override fun onUploadSucceed(info: UploadFileInfo) {
                OSSLog.logDebug("onsucceed ------------------${info.filePath}")
                runOnUiThread {
                    presenter.publish(intent.getLongExtra("id", 0), bean?.result?.videoId!!, et_input.text.toString(), indexPic)
                }
            }

            override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
                OSSLog.logError("onfailed ------------------ ${info.filePath} $code $message")
                runOnUiThread {
                    ToastUtil.showShortToast(this@PublishRemoteVideoActivity, "上传失败，请重试")
                    if (dialog != null) dialog?.dismiss()
                }
            }

            override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                OSSLog.logDebug("onProgress ------------------ ${info.filePath} $uploadedSize $totalSize")
                //上传进度更新回调

            }

            override fun onUploadTokenExpired() {
                OSSLog.logError("onExpired ------------- ")
                runOnUiThread {
                    ToastUtil.showShortToast(this@PublishRemoteVideoActivity, "上传失败，请重试")
                    if (dialog != null) dialog?.dismiss()
                }
                //上传凭证或者sts过期了
            }

            override fun onUploadRetry(code: String?, message: String?) {
                OSSLog.logError("onUploadRetry ------------- ")
            }

            override fun onUploadRetryResume() {
                OSSLog.logError("onUploadRetryResume ------------- ")
            }

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                OSSLog.logError("onUploadStarted ------------- ")
                // Applies the stored auth and address to the file as its upload begins.
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
            }
        })

        // Fixed metadata for every upload; cateId is passed through unchanged.
        val info = VodInfo()
        info.title = "朋友圈"
        info.desc = "朋友圈视频"
        info.cateId = 19
        uploader.addFile(intent.getStringExtra("path"), info)
        uploader.start()
    }

    /**
     * An empty URL stops the chain with a dismissed dialog and a toast; otherwise the token
     * request uses videoPath and 2.
     */
    override fun getUpload(bean: PictureBean?) {
        indexPic = bean?.result?.url!!
        if (!TextUtils.isEmpty(indexPic)) presenter.getUploadToken(videoPath!!, 2)
        else {
            if (dialog != null) dialog?.dismiss()
            showToast("视频上传失败")
        }
    }

    override fun publish(bean: BaseBean?) {
        // Dismisses only while the dialog is showing, because failure paths may already have
        // closed it.
        if (dialog != null && dialog?.isShowing!!) dialog?.dismiss()
        ToastUtil.showShortToast(this, bean?.api_msg)
        // Posted before finish so subscribers elsewhere can react to the new video.
        EventBus.getDefault().post(UpdateVideoEvent())
        finish()
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.tv_publish -> {
                // A non-empty caption is required; without one only a toast is shown and nothing
                // is uploaded.
                if (et_input.text.toString().isNotEmpty()) {
                    DialogUtils.getInstance().publishWarnDialog(this, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(s: String?, index: Int) {
                            if (dialog != null) dialog?.show()
                            videoPath = intent.getStringExtra("path")
                            // The retriever takes one frame from the video as the cover image and
                            // is released straight after to free it.
                            val retriever = MediaMetadataRetriever()
                            retriever.setDataSource(videoPath)
                            val bitmap = retriever.frameAtTime
                            retriever.release()
                            val saveDir = "${FileUtils.getFileBasePath(this@PublishRemoteVideoActivity)}/Pictures"
                            // The current time in milliseconds names the file, so repeated
                            // publishes save separate images.
                            val file = File(FileUtils.saveBpToFile(bitmap, saveDir, System.currentTimeMillis().toString()))
                            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                            val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
                            // The image goes in a form part named "file", and only the built parts
                            // list is passed to the presenter.
                            builder.addFormDataPart("file", file.name, requestBody)
                            presenter.getUpload(builder.build().parts)
                        }

                    }).show()
                } else ToastUtil.showShortToast(this, "请添加说明")
            }

            // Both play buttons open the same "path" video in PictureSelector's external player,
            // whichever preview pair is visible.
            R.id.iv_play, R.id.iv_play1 -> {
                PictureSelector.create(this)
                        .externalPictureVideo(intent.getStringExtra("path"))
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity(this) in onCreate.
        finishActivity(this)
    }
}
