/*
 * Lets the user pick or record one video, previews it in a horizontal or vertical card, and
 * publishes it as a comment. Tapping the add button opens a chooser that launches PictureSelector
 * for the gallery (request 188) or the camera (909). onActivityResult then stores videoPath, works
 * out isHor from the video metadata, shows the matching card and calls setBtn to set canPublish.
 * Publishing runs a chain: the first frame is uploaded as a cover, getUpload saves its URL in
 * indexPic and asks for a token, and getUploadToken uploads the video before presenter.publish
 * ends the screen. Every failure path dismisses the loading dialog and calls setBtn, which
 * re-derives canPublish from videoPath.
 */
package cn.dormevia.feng.activity

import android.app.Dialog
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.AddPhotoAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.presenter.PublishVideoCommentPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.PublishVideoCommentView
import cn.dormevia.feng.widget.GlideEngine

import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PublishVideoCommentActivity : BaseActivity<PublishVideoCommentPresenter>(),
    PublishVideoCommentView {
    private val selectMediaList = ArrayList<LocalMedia>()
    /**
     * The activity is passed as the view, so the presenter's results come back through the
     * getUpload, getUploadToken, publish and error overrides below.
     */
    override fun initPresenter(): PublishVideoCommentPresenter =
        PublishVideoCommentPresenter(this)

    private var adapter: AddPhotoAdapter? = null
    private var photos = ArrayList<String>()
    /**
     * Set from videoPath by setBtn and cleared when publishing starts, so a second tap on publish
     * does nothing while the upload chain is running.
     */
    private var canPublish = false
    private var max = 9
    /**
     * An empty string means no video is chosen. It is set in onActivityResult and cleared by the
     * delete buttons, and setBtn and the card click both test it.
     */
    private var videoPath = ""
    /**
     * Filled together with uploadAuth in getUploadToken and passed to the uploader in
     * onUploadStarted.
     */
    private var uploadAddress: String? = null
    private var uploadAuth: String? = null
    /**
     * Holds the cover image URL returned by getUpload, which is sent again in presenter.publish.
     */
    private var indexPic = ""
    /**
     * Created in initView, shown when publishing starts, and dismissed by error, getUpload
     * failure, upload failure, token expiry and publish.
     */
    private var dialog: Dialog? = null
    /**
     * setContentView must run before initView and initListener, because both look up views by id.
     * addActivity here is paired with finishActivity in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_commenty_publish)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private var type: Int = 0
    /**
     * true means landscape. It picks which preview card is shown and becomes the last publish
     * argument: 0 for horizontal, 1 for vertical.
     */
    private var isHor = true
    /**
     * Fills the price label from the "price" intent extra and starts with only the add-video
     * button visible.
     */
    private fun initView(savedInstanceState: Bundle?) {
        dialog = DialogUtils.getInstance().loadingDialog(this)
        findViewById<TextView>(R.id.tv_price).text = intent.getStringExtra("price")
        findViewById<ImageView>(R.id.iv_add_video).visibility = View.VISIBLE
    }


    /**
     * Registers the activity for exactly the ids that onNotManyClick dispatches on; a new
     * clickable view needs to be added both here and there.
     */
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
     * Greys out the publish button when no video is set and colours it otherwise. Because it
     * re-derives canPublish, calling it after a failure enables publishing again.
     */
    private fun setBtn() {
        if (videoPath == "") {
            canPublish = false
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_999999_4)
        } else {
            canPublish = true
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_cyna_4)

        }

    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the current selection untouched.
     * Codes 188 and 909 match the forResult calls in onNotManyClick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val result = PictureSelector.obtainMultipleResult(data)
                    // An empty result skips all view changes, but setBtn below still runs.
                    if (result!!.size > 0) {
                        // On Android Q and later the picker copies into the app sandbox
                        // (isAndroidQTransform(true)), so that copy's path is used; older versions
                        // use the original path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            videoPath = result!![0].androidQToPath
                        } else {
                            videoPath = result!![0].path!!
                        }
                        // This first guess is always overwritten below by the value computed from
                        // the metadata.
                        if (result[0].width > result[0].orientation) {
                            isHor = true
                        } else {
                            isHor = false
                        }
                        var mmr = MediaMetadataRetriever()
                        mmr.setDataSource(videoPath) //视频文件路径

                        val width =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) //视频宽度
                        val height =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) //视频高度
                        val rotation =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) //视频旋转角度
                        // Worked cases for the isHor line below: 1920x1080 at rotation 0 gives
                        // isHor true; 1920x1080 at rotation 90 gives false (portrait stored
                        // sideways); 1080x1920 at 90 gives true; 1080x1920 at 0 gives false.
                        // Rotation is compared as a string, so a missing value counts as neither
                        // 90 nor 270. Equal width and height fall into the else branch.
                        Log.e("tete","$width--$height--$rotation")
                        // 当视频宽大于高，且旋转角度为90°或270°时，则说明宽高弄反了。
                        // 当视频宽大于高，且旋转角度不为90°或270°时，正常情况。
                        // 当视频宽不大于高，且旋转角为90°或270°时，正常情况。
                        // 当视频宽不大于高，且旋转180°或0时，则说明宽高弄反了。
                        isHor =
                            !(if (width!!.toLong() > height!!.toLong()) rotation == "90" || rotation == "270" else rotation != "90" && rotation != "270")

                        // The retriever is released once the three metadata values are read;
                        // publishing opens a new one later to take the frame.
                        mmr.release()
                        // The landscape layout shows the container and the horizontal card, play
                        // icon and delete icon, hides their vertical twins and the add button, and
                        // has Glide draw a centre-cropped preview straight from the video file.
                        if (isHor) {
                            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_hor).visibility = View.VISIBLE
                            findViewById<CardView>(R.id.cv_video_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_play_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_play_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_delete_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete_ver).visibility = View.GONE
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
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
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
                                .into(findViewById<RoundedImageView>(R.id.iv_video_ver))
                            Log.e("tete","222")
                        }
                    }
                    // Runs whether or not a video was returned, so the button state always matches
                    // videoPath.
                    setBtn()
                }
                // The camera result goes through the same steps as the gallery branch above, line
                // for line, so any change to one branch has to be repeated in the other.
                909 -> {

                    val result = PictureSelector.obtainMultipleResult(data)
                    if (result!!.size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            videoPath = result!![0].androidQToPath
                        } else {
                            videoPath = result!![0].path!!
                        }
                        if (result[0].width > result[0].orientation) {
                            isHor = true
                        } else {
                            isHor = false
                        }
                        var mmr = MediaMetadataRetriever()
                        mmr.setDataSource(videoPath) //视频文件路径

                        val width =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) //视频宽度
                        val height =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) //视频高度
                        val rotation =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) //视频旋转角度
                        Log.e("tete","$width--$height--$rotation")
                        // 当视频宽大于高，且旋转角度为90°或270°时，则说明宽高弄反了。
                        // 当视频宽大于高，且旋转角度不为90°或270°时，正常情况。
                        // 当视频宽不大于高，且旋转角为90°或270°时，正常情况。
                        // 当视频宽不大于高，且旋转180°或0时，则说明宽高弄反了。
                        isHor =
                            !(if (width!!.toLong() > height!!.toLong()) rotation == "90" || rotation == "270" else rotation != "90" && rotation != "270")

                        mmr.release()
                        if (isHor) {
                            findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_add_video).visibility = View.GONE
                            findViewById<CardView>(R.id.cv_video_hor).visibility = View.VISIBLE
                            findViewById<CardView>(R.id.cv_video_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_play_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_play_ver).visibility = View.GONE
                            findViewById<ImageView>(R.id.iv_delete_hor).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_delete_ver).visibility = View.GONE
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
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
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
                                .into(findViewById<RoundedImageView>(R.id.iv_video_ver))
                            Log.e("tete","222")
                        }
                    }
                    // Same as the gallery branch: refreshes the publish button from videoPath.
                    setBtn()
                }
            }
        }
    }

    /**
     * 点击事件
     */
    override fun onNotManyClick(view: View?) {
        // Dispatches the clicks registered in initListener.
        when (view?.id) {
            // Either delete icon clears the selection: the whole preview container is hidden, so
            // the card that was showing needs no separate reset. setBtn then disables publishing.
            R.id.iv_delete_ver, R.id.iv_delete_hor -> {
                findViewById<ConstraintLayout>(R.id.cl_video).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_add_video).visibility = View.VISIBLE
                videoPath = ""
                setBtn()
            }
            // Closes without calling setResult, so the caller gets the default cancelled result.
            R.id.tv_cancel -> {
                finish()
            }
            // Publishing needs a chosen video and no upload already running. The work only starts
            // from the confirmation dialog's callback.
            R.id.tv_publish -> {
                if (canPublish)
                    DialogUtils.getInstance()
                        .publishWarnDialog(this, object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(msg: String?, type: Int) {
                                // The loading dialog stays up and canPublish stays false until one
                                // of the end paths calls dismiss and setBtn.
                                dialog?.show()
                                canPublish = false
                                // getFrameAtTime with no time returns a representative frame of
                                // the video. It becomes the cover image that is uploaded first.
                                var mmr = MediaMetadataRetriever()
                                mmr.setDataSource(videoPath)
                                val bitmap = mmr.frameAtTime
                                mmr.release()
                                // The frame is saved under the app's base path in /Pictures, named
                                // with the current milliseconds, and the path that saveBpToFile
                                // returns is wrapped in a File.
                                val savePath =
                                    FileUtils.getFileBasePath(this@PublishVideoCommentActivity) + "/Pictures"
                                var file = File(
                                    FileUtils.saveBpToFile(
                                        bitmap,
                                        savePath,
                                        System.currentTimeMillis().toString()
                                    )
                                )
                                // Builds a form with one part named "file" holding the saved
                                // image. Only its parts list goes to the presenter.
                                val requestBody =
                                    MultipartBody.Builder().setType(MultipartBody.FORM)
                                val request =
                                    file.asRequestBody("multipart/form-data".toMediaType())
                                requestBody?.addFormDataPart(
                                    "file",
                                    file.name,
                                    request
                                )


                                // The chain continues in getUpload, or in error.
                                presenter.getUpload(requestBody.build().parts)

                            }

                        }).show()
            }
            // The chooser's msg "1" opens the gallery with result code 188; any other value opens
            // the camera with 909. Both are limited to one video.
            R.id.iv_add_video -> {
                DialogUtils.getInstance()
                    .chooseVideoDialog(this, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(msg: String?, type: Int) {
                            if (msg == "1") {
                                PictureSelector.create(this@PublishVideoCommentActivity)
                                    .openGallery(PictureMimeType.ofVideo())
                                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                    .maxSelectNum(1)// 最大图片选择数量
                                    .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
                                    .imageSpanCount(4)// 每行显示个数

                                    .selectionMode(
                                        PictureConfig.SINGLE
                                    )// 多选 or 单选

                                    .isPreviewImage(true)// 是否可预览图片
                                    .isCamera(false)// 是否显示拍照按钮
                                    .forResult(188)
                            } else {
                                PictureSelector.create(this@PublishVideoCommentActivity)
                                    .openCamera(PictureMimeType.ofVideo())
                                    .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && enableCrop(false);有效,默认处理
                                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                    .imageSpanCount(4)// 每行显示个数
                                    .selectionMode(
                                        PictureConfig.SINGLE
                                    )// 多选 or 单选
                                    .isPreviewImage(true)// 是否可预览图片
                                    .forResult(909)
                            }
                        }
                    }).show()
            }
            // Tapping a preview card plays the chosen video through PictureSelector's external
            // player. With no path, the tap is ignored.
            R.id.cv_video_hor, R.id.cv_video_ver -> {
                if (videoPath.length > 0) {
                    PictureSelector.create(this).externalPictureVideo(videoPath);}
            }
        }

    }

    /**
     * Ends a failed request: hides the loading dialog and lets setBtn enable publishing again if a
     * video is still chosen.
     */
    override fun error() {
        dialog?.dismiss()
        setBtn()
    }

    /**
     * Second step of publishing. A non-empty cover URL moves on to the video upload token; an
     * empty one shows a toast and resets the screen the same way as error.
     */
    override fun getUpload(bean: PictureBean?) {
        indexPic = bean?.result?.url!!
        if (!TextUtils.isEmpty(indexPic)) {
            presenter.getUploadToken(videoPath, 2)

        } else {
            showToast("视频上传失败")
            dialog?.dismiss()
            setBtn()
        }
    }

    /**
     * Last step: reports RESULT_OK to the caller, shows the server's api_msg and closes the
     * screen.
     */
    override fun publish(bean: BaseBean?) {
        dialog?.dismiss()
        setBtn()
        setResult(RESULT_OK)
        ToastUtil.showShortToast(this, bean?.api_msg)
        finish()
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Pairs with addActivity in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    /**
     * Third step: keeps the token's auth and address in fields for onUploadStarted, builds a new
     * uploader, registers the callbacks, then queues videoPath and starts. init must run before
     * addFile and start.
     */
    override fun getUploadToken(bean: UploadTokenBean?) {
        uploadAuth = bean?.result?.auth
        uploadAddress = bean?.result?.address
        var uploader = VODUploadClientImpl(applicationContext)
        uploader!!.init(object : VODUploadCallback() {
            override fun onUploadSucceed(uploadFileInfo: UploadFileInfo) {
                OSSLog.logDebug("onsucceed ------------------"
                        + uploadFileInfo.filePath
                )
                // The two branches differ only in the last argument: 0 when horizontal, 1 when
                // vertical. The id comes from the "id" intent extra, defaulting to 0, and videoId
                // comes from the same token response.
                if (isHor) {
                    val id = intent.getLongExtra("id", 0)
                    presenter.publish(indexPic, id!!, bean!!.result!!.videoId!!, 0)
                } else {
                    val id = intent.getLongExtra("id", 0)
                    presenter.publish(indexPic, id!!, bean!!.result!!.videoId!!, 1)
                }
            }

            // Retries are only logged; the loading dialog stays up.
            override fun onUploadRetry(code: String?, message: String?) {
                OSSLog.logError("onUploadRetry ------------- ")

            }

            // A failed upload shows a retry toast and resets the screen as error does; indexPic
            // keeps the earlier cover URL.
            override fun onUploadFailed(
                uploadFileInfo: UploadFileInfo, code: String?,
                message: String?
            ) {
                OSSLog.logError(
                    "onfailed ------------------ "
                            + uploadFileInfo.filePath + " " + code + " " + message
                )
                ToastUtil.showShortToast(this@PublishVideoCommentActivity, "上传失败，请重试")
                dialog?.dismiss()
                setBtn()
            }

            // Progress is only logged; no progress is shown on screen.
            override fun onUploadProgress(
                uploadFileInfo: UploadFileInfo?, uploadedSize: Long,
                totalSize: Long
            ) {
                OSSLog.logDebug("onProgress ------------------ " + uploadFileInfo!!.filePath + " " + uploadedSize + " " + totalSize)

            }

            // An expired token is treated as a failure. No new token is requested, so the user
            // must tap publish again.
            override fun onUploadTokenExpired() {
                OSSLog.logError("onExpired ------------- ")
                ToastUtil.showShortToast(this@PublishVideoCommentActivity, "上传失败，请重试")
                dialog?.dismiss()
                setBtn()

            }

            // The stored auth and address are attached to the file here, when its upload starts,
            // rather than at init.
            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                OSSLog.logError("onUploadStarted ------------- ")
                uploader!!.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
            }

            override fun onUploadRetryResume() {
                OSSLog.logError("onUploadRetryResume ------------- ")
            }
        })
        // Fixed title, description and category for each upload; only the file path changes.
        val info = VodInfo()
        info.title = "朋友圈"
        info.desc = "朋友圈视频"
        info.cateId = 19
        // One file is queued per call, and start begins the upload, whose outcome comes back
        // through the callbacks above.
        uploader!!.addFile(videoPath, info)
        uploader!!.start()
    }
}
