/*
 * Lets the user write a post with either up to nine photos or one video, taken from the gallery or
 * camera, and publishes it through the presenter. The "type" intent extra picks the mode once at
 * start. Photo mode keeps picked paths in photos, with a trailing "1" marker for the add tile.
 * Video mode keeps one path in videoPath and shows a landscape or portrait preview. setBtn
 * recomputes canPublish after each text, pick or delete change. Photo posts upload files, then
 * publish the returned URLs; video posts upload a first-frame cover, fetch an upload token, upload
 * the video and publish its videoId.
 */
package cn.dormevia.feng.activity

import android.app.Activity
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

import androidx.recyclerview.widget.GridLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.AddPhotoAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.PictureBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UploadTokenBean
import cn.dormevia.feng.presenter.PublishFriendCirclePresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.FileUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.PublishFriendCircleView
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

import kotlinx.android.synthetic.main.activity_friend_circle_publish.*

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Acts as the presenter's view: the overrides of PublishFriendCircleView receive each step's
 * result and either start the next request or close the loading dialog. Views registered in
 * initListener use this activity as their click listener, and onNotManyClick dispatches on their
 * ids.
 */
class PublishFriendCircleActivity : BaseActivity<PublishFriendCirclePresenter>(),
    PublishFriendCircleView {

    /**
     * Created only in photo mode, so it stays null in video mode; every use goes through ?. for
     * that reason.
     */
    var adapter: AddPhotoAdapter? = null
    /**
     * Gate for the publish button, kept in step with its background by setBtn and cleared while a
     * publish is in flight so a second tap does nothing.
     */
    private var canPublish: Boolean = false
    /**
     * Loading dialog built once in initView, shown when publishing starts and dismissed on success
     * or any failure path.
     */
    var dialog: Dialog? = null
    /**
     * Mode read from the intent: 0 means photos; initView treats any other value as video, while
     * the publish handler takes the video path only for 1.
     */
    private var type: Int = 0
    /**
     * URL of the uploaded cover frame, empty until getUpload stores it; it becomes the first
     * argument of the video publish call.
     */
    var indexPic = ""
    /**
     * True when the chosen video should be shown and published as landscape; decides both the
     * preview layout and the last publish argument, 0 or 1.
     */
    var isHor = true
    /**
     * Stored by getUploadToken so the upload callback's onUploadStarted can hand it to the client
     * together with uploadAuth.
     */
    var uploadAddress:String? = null
    var uploadAuth:String? = null

    /**
     * Adapter data in photo mode: local image paths in pick order, followed by the "1" add-tile
     * marker while fewer than nine photos are held.
     */
    var photos: ArrayList<String> = ArrayList()
    /**
     * Photo limit, 9 in photo mode and 1 in video mode; the gallery picker's remaining count is
     * derived from it.
     */
    var max = 9

    /**
     * Builds a comma-separated list of the returned URLs by prefixing each with a comma and then
     * dropping the first character. Example: URLs a and b give ",a,b", and substring(1) yields
     * "a,b". The post is then published with an empty cover, the typed text, 0 and that list.
     */
    override fun postFile(response: PicturesBean?) {
        var photos = ""
        val size = response?.result?.size!!
        for (i in 0 until size) {
            photos = "$photos,${response.result?.get(i)?.url}"
        }
        val content = et_input.text.toString()
        presenter.publish(
            "",
            content,
            0,
            photos.substring(1, photos.length),
            0
        )
    }

    /**
     * Continues the video path once the cover has been uploaded: keeps the cover URL in indexPic
     * and, only if it is non-empty, requests an upload token for videoPath; otherwise shows a
     * toast and leaves the dialog as it is.
     */
    override fun getUpload(bean: PictureBean?) {
        indexPic = bean?.result?.url!!
        if (!TextUtils.isEmpty(indexPic)) {
            presenter.getUploadToken(videoPath, 2)
        } else {
            showToast("上传信息失败")
        }

    }

    /**
     * Failure hook: closes the loading dialog and calls setBtn so canPublish, cleared when
     * publishing began, is worked out again and the user can retry.
     */
    override fun error() {
        dialog?.dismiss()
        setBtn()
    }

    /**
     * Success hook: closes the dialog, shows the server message from bean.api_msg and finishes the
     * screen.
     */
    override fun publish(bean: BaseBean?) {
        dialog?.dismiss()
        setBtn()
        ToastUtil.showShortToast(this, bean?.api_msg)
        finish()
    }

    /**
     * Last step of the video path. The token's auth and address are stored in fields first,
     * because the callback reads them later when the upload begins. The client is initialised with
     * the callback, given the file, then started; that order is needed since addFile and start use
     * the client set up by init.
     */
    override fun getUploadToken(bean: UploadTokenBean?) {
        uploadAuth = bean?.result?.auth
        uploadAddress = bean?.result?.address
        // A fresh client is built for every token, so each publish attempt uploads independently.
        val vodUploadClient: VODUploadClientImpl = VODUploadClientImpl(applicationContext)
        vodUploadClient.init(object : VODUploadCallback() {
            override fun onUploadSucceed(info: UploadFileInfo) {
                OSSLog.logDebug("onsucceed ------------------" + info.getFilePath())

                // Publishing and reading et_input touch the UI, so the work is posted to the main
                // thread whatever thread the callback arrives on.
                runOnUiThread {
                    if (isHor)
                        // The video id from the token response is what gets published, with 0 for
                        // landscape and 1 for portrait as the last argument.
                        presenter.publish(indexPic,et_input.text.toString(),1,bean?.result?.videoId!!,0)
                    else
                        presenter.publish(indexPic,et_input.text.toString(),1,bean?.result?.videoId!!,1)
                }
            }

            override fun onUploadFailed(info: UploadFileInfo, code: String?, message: String?) {
                OSSLog.logError("onfailed ------------------ " + info.getFilePath() + " " + code + " " + message)

                // Upload failure and token expiry both end the attempt the same way: toast, close
                // the dialog and re-enable the button through setBtn.
                runOnUiThread {
                    ToastUtil.showShortToast(this@PublishFriendCircleActivity, "上传失败，请重试")
                    dialog?.dismiss()
                    setBtn()
                }
            }

            override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                OSSLog.logDebug("onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize)

            }

            override fun onUploadTokenExpired() {
                OSSLog.logError("onExpired ------------- ")

                runOnUiThread {
                    ToastUtil.showShortToast(this@PublishFriendCircleActivity, "上传失败，请重试")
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

            override fun onUploadStarted(uploadFileInfo: UploadFileInfo?) {
                OSSLog.logError("onUploadStarted ------------- ")
                // The auth and address are attached to the file at the moment its upload starts,
                // using the values saved at the top of getUploadToken.
                vodUploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress)
            }
        })
        // Metadata for the uploaded video: fixed title, description and category id.
        var vodInfo: VodInfo? = VodInfo()
        vodInfo!!.setTitle("朋友圈")
        vodInfo!!.setDesc("朋友圈视频")
        vodInfo!!.setCateId(19)
        // Queues the single selected video; start below begins the transfer.
        vodInfo?.let { vodUploadClient!!.addFile(videoPath, it) }

        //开始上传
        vodUploadClient.start()
    }

    override fun initPresenter(): PublishFriendCirclePresenter {
        return PublishFriendCirclePresenter(this)
    }

    /**
     * The layout must be set before initView and initListener, since both reach views through the
     * synthetic accessors for that layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_circle_publish)

        addActivity(this)

        initView(savedInstanceState)

        initListener()
    }

    /**
     * Reads the mode, hooks the text box to setBtn and sets up either the photo grid or the
     * add-video button.
     */
    private fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        // Built here once, so every later show and dismiss works on the same dialog.
        dialog = DialogUtils.getInstance().loadingDialog(this)

        // Photo mode: a three-column grid whose data starts as just the add tile.
        if (type == 0) {
            rv_photo.visibility = View.VISIBLE
            iv_add_video.visibility = View.GONE
            max = 9
            // The "1" entry is the add-tile marker; click and publish code check for it instead of
            // treating it as a path.
            photos.add("1")
            rv_photo.layoutManager = GridLayoutManager(this, 3)
            adapter = AddPhotoAdapter()
            rv_photo.adapter = adapter
            // One listener covers both child views of a cell: iv_video on the add tile opens a
            // source chooser, on a photo it opens a preview; iv_delete removes that photo.
            adapter?.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.iv_video) {
                    if (photos[position] == "1") {
                        DialogUtils.getInstance()
                            .choosePhotoDialog(this, object : DialogUtils.StringCallBack1 {
                                override fun onCallBack(txt: String?, position: Int) {
                                    if (txt == "1") {
                                        // Gallery result returns with CHOOSE_REQUEST. The
                                        // selectable count is max minus the real photos, since
                                        // photos.size includes the tile. Example: three photos
                                        // plus the tile give size 4, so 9 - 4 + 1 = 6 more may be
                                        // chosen.
                                        PictureSelector.create(this@PublishFriendCircleActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .isAndroidQTransform(true)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .maxSelectNum(
                                                max - photos.size + 1
                                            )
                                            .imageSpanCount(4)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .isPreviewImage(true)
                                            .isCamera(false)
                                            .forResult(PictureConfig.CHOOSE_REQUEST)
                                    } else {
                                        // Camera capture returns with REQUEST_CAMERA and is
                                        // handled in onActivityResult like a gallery pick.
                                        PictureSelector.create(this@PublishFriendCircleActivity)
                                            .openCamera(PictureMimeType.ofImage())
                                            .isAndroidQTransform(true)
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .imageSpanCount(4)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .isPreviewImage(true)
                                            .forResult(PictureConfig.REQUEST_CAMERA)
                                    }
                                }
                            })
                            .show()
                    } else {
                        // Preview opens at the tapped position within selectMediaList; the indexes
                        // line up because the add tile is always the last entry in photos.
                        PictureSelector.create(this@PublishFriendCircleActivity)
                            .themeStyle(0)
                            .openExternalPreview(position, selectMediaList)
                    }
                } else if (view.id == R.id.iv_delete) {
                    // Both lists drop the same index so preview positions stay aligned.
                    selectMediaList.removeAt(position)
                    photos.removeAt(position)
                    // Restores the add tile when deleting from a full list. Example: nine photos
                    // with no tile, delete one, eight remain, the last is a path, so "1" is
                    // appended.
                    if (photos[photos.size - 1] != "1") {
                        photos.add("1")
                    }
                    adapter?.notifyDataSetChanged()
                    setBtn()
                }
            }
            // Hands the shared photos list to the adapter, so later changes to photos only need
            // notifyDataSetChanged.
            adapter?.setNewData(photos)
        } else {
            // Video mode hides the grid and shows the add-video button; the preview appears only
            // after a video is picked.
            max = 1
            rv_photo.visibility = View.GONE
            iv_add_video.visibility = View.VISIBLE
        }
    }

    /**
     * Every control uses this activity as its listener; onNotManyClick tells them apart by id.
     */
    private fun initListener() {
        iv_delete_ver.setOnClickListener(this)
        iv_delete_hor.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        iv_add_video.setOnClickListener(this)
        tv_publish.setOnClickListener(this)
        cv_video_hor.setOnClickListener(this)
        cv_video_ver.setOnClickListener(this)
    }

    /**
     * Recomputes canPublish and paints the button to match. Photo mode blocks only when the text
     * is empty and the first slot is the add tile, meaning no photos; text alone or photos alone
     * are enough. Video mode ignores the text and blocks only while no video is chosen.
     */
    fun setBtn() {
        if (type == 0) {
            if (et_input.text.isEmpty() && photos[0] == "1") {
                canPublish = false
                tv_publish.setBackgroundResource(R.drawable.bg_round_999999_4)
            } else {
                canPublish = true
                tv_publish.setBackgroundResource(R.drawable.bg_round_cyna_4)
            }
        } else {
            if (videoPath == "") {
                canPublish = false
                tv_publish.setBackgroundResource(R.drawable.bg_round_999999_4)
            } else {
                canPublish = true
                tv_publish.setBackgroundResource(R.drawable.bg_round_cyna_4)
            }
        }
    }

    /**
     * LocalMedia entries for the picked photos in the same order as photos, without the tile; used
     * only for preview.
     */
    var selectMediaList = ArrayList<LocalMedia>()

    /**
     * Gallery and camera results are handled identically for each mode. Photo mode appends the new
     * paths; video mode takes the first item, works out its orientation and shows the matching
     * preview. setBtn runs afterwards in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                if (type == 0) {
                    // The tile is taken off first so new photos land before it; it is appended
                    // again below while room remains.
                    photos.removeAt(photos.size - 1)
                    // 图片选择结果回调
                    val list = PictureSelector.obtainMultipleResult(data)
                    for (i in 0 until list.size) {
                        // On Android 10 and later androidQToPath is used, since the picker was
                        // asked for that transform; older versions use path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            photos.add(list[i].androidQToPath)
                        } else {
                            photos.add(list[i].path)
                        }
                        selectMediaList.add(list[i])
                    }
                    // Re-adds the tile only while fewer than nine entries exist, so a full grid
                    // shows no add cell.
                    if (photos.size < 9)
                        photos.add("1")
                    adapter?.notifyDataSetChanged()
                } else {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            videoPath = list[0].androidQToPath
                        } else {
                            videoPath = list[0].path
                        }
                        val width = list[0].width
                        val height = list[0].orientation
                        isHor = width > height
                        // Reads the video's stored width, height and rotation from the file
                        // itself.
                        var mmr = MediaMetadataRetriever();
                        mmr.setDataSource(videoPath);
                        val wid = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        val hig = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        Log.e("tete","$wid--$hig--$rotation")
                        mmr.release()

                        // Orientation comes from width against height corrected by rotation.
                        // Example: 1920x1080 at 90 has width greater, but the rotation makes it
                        // portrait, so false. 1080x1920 at 90 is landscape, so true. 1080x1920 at
                        // 0 is portrait, so false.
                        isHor = if (wid!!.toLong() > hig!!.toLong()) {
                            !(rotation == "90" || rotation == "270")
                        } else {
                            !(rotation != "90" && rotation != "270")
                        }

                        // Exactly one of the landscape or portrait card, play icon and delete icon
                        // is shown, and Glide loads the video path into that card's image as its
                        // thumbnail.
                        if (isHor) {
                            cl_video.visibility = View.VISIBLE
                            iv_add_video.visibility = View.GONE
                            cv_video_hor.visibility = View.VISIBLE
                            cv_video_ver.visibility = View.GONE
                            iv_play_hor.visibility = View.VISIBLE
                            iv_play_ver.visibility = View.GONE
                            iv_delete_hor.visibility = View.VISIBLE
                            iv_delete_ver.visibility = View.GONE
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
                                .into(iv_video_hor)
                            Log.e("tete","111")
                        } else {
                            cl_video.visibility = View.VISIBLE
                            iv_add_video.visibility = View.GONE
                            cv_video_hor.visibility = View.GONE
                            cv_video_ver.visibility = View.VISIBLE
                            iv_play_hor.visibility = View.GONE
                            iv_play_ver.visibility = View.VISIBLE
                            iv_delete_hor.visibility = View.GONE
                            iv_delete_ver.visibility = View.VISIBLE
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
                                .into(iv_video_ver)
                            Log.e("tete","222")
                        }
                    }
                }
                setBtn()
            } else if (requestCode == PictureConfig.REQUEST_CAMERA) {
                // Camera results follow the same steps as the gallery branch above, per mode.
                if (type == 0) {
                    photos.removeAt(photos.size - 1)
                    // 图片选择结果回调
                    val list = PictureSelector.obtainMultipleResult(data)
                    for (i in 0 until list.size) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            photos.add(list[i].androidQToPath)
                        } else {
                            photos.add(list[i].path)
                        }
                        selectMediaList.add(list[i])
                    }
                    if (photos.size < 9)
                        photos.add("1")
                    adapter?.notifyDataSetChanged()
                } else {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            videoPath = list[0].androidQToPath
                        } else {
                            videoPath = list[0].path
                        }
                        val width = list[0].width
                        val height = list[0].orientation
                        isHor = width > height
                        var mmr = MediaMetadataRetriever();
                        mmr.setDataSource(videoPath);
                        val wid = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        val hig = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        Log.e("tete","$wid--$hig--$rotation")
                        mmr.release()

                        isHor = if (wid!!.toLong() > hig!!.toLong()) {
                            !(rotation == "90" || rotation == "270")
                        } else {
                            !(rotation != "90" && rotation != "270")
                        }

                        if (isHor) {
                            cl_video.visibility = View.VISIBLE
                            iv_add_video.visibility = View.GONE
                            cv_video_hor.visibility = View.VISIBLE
                            cv_video_ver.visibility = View.GONE
                            iv_play_hor.visibility = View.VISIBLE
                            iv_play_ver.visibility = View.GONE
                            iv_delete_hor.visibility = View.VISIBLE
                            iv_delete_ver.visibility = View.GONE
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
                                .into(iv_video_hor)
                            Log.e("tete","111")
                        } else {
                            cl_video.visibility = View.VISIBLE
                            iv_add_video.visibility = View.GONE
                            cv_video_hor.visibility = View.GONE
                            cv_video_ver.visibility = View.VISIBLE
                            iv_play_hor.visibility = View.GONE
                            iv_play_ver.visibility = View.VISIBLE
                            iv_delete_hor.visibility = View.GONE
                            iv_delete_ver.visibility = View.VISIBLE
                            Glide.with(this)
                                .load(videoPath)
                                .centerCrop()
                                .into(iv_video_ver)
                            Log.e("tete","222")
                        }
                    }
                }
                setBtn()
            }
        }

    }

    /**
     * Local path of the chosen video, empty when none; setBtn and the play handlers treat empty as
     * no video.
     */
    private var videoPath = ""

    /**
     * Handles taps on the controls registered in initListener.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            // Either preview card plays the chosen video, only if one is set.
            R.id.cv_video_hor -> {
                if (videoPath.length > 0) {
                    PictureSelector.create(this).externalPictureVideo(videoPath)
                }
            }
            R.id.cv_video_ver -> {
                if (videoPath.length > 0) {
                    PictureSelector.create(this).externalPictureVideo(videoPath)
                }
            }
            R.id.tv_cancel -> {
                finish()
            }
            // Does nothing while canPublish is false; otherwise asks for confirmation, then shows
            // the loading dialog and clears canPublish before any request, blocking repeat taps
            // until a result calls setBtn.
            R.id.tv_publish -> {
                if (canPublish) {
                    DialogUtils.getInstance()
                        .publishWarnDialog(this, object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(txt: String?, position: Int) {
                                // Video publishing starts with the cover image: the first frame is
                                // saved as a file and uploaded; getUpload then carries the flow to
                                // the token and video upload.
                                if (type == 1) {
                                    dialog?.show()
                                    canPublish = false
                                    // 取视频首帧作为封面上传
                                    val mmr = MediaMetadataRetriever()
                                    mmr.setDataSource(videoPath)
                                    val bitmap = mmr.frameAtTime
                                    mmr.release()
                                    // The frame is saved in a Pictures folder under the app's base
                                    // path, named by the current time in milliseconds, and the
                                    // returned path is uploaded.
                                    val path =
                                        FileUtils.getFileBasePath(this@PublishFriendCircleActivity) + "/" + "Pictures"
                                    val url = FileUtils.saveBpToFile(
                                        bitmap,
                                        path,
                                        System.currentTimeMillis().toString()
                                    )
                                    val file = File(url)
                                    // The cover goes out as a single form part named "file".
                                    val requestBody = MultipartBody.Builder()
                                        .setType(MultipartBody.FORM)
                                        .addFormDataPart(
                                            "file",
                                            file.name,
                                            file.asRequestBody("multipart/form-data".toMediaType())
                                        )
                                        .build()
                                    presenter.getUpload(requestBody.parts)

                                } else {
                                    dialog?.show()
                                    canPublish = false
                                    // No real photos, the list being empty or holding only the
                                    // tile, so the text is published at once with an empty media
                                    // argument.
                                    if (photos.size == 0 || (photos.size == 1 && photos[0] == "1")) {
                                        val content = et_input.text.toString()
                                        presenter.publish(
                                            "",
                                            content,
                                            0,
                                            "",
                                            0
                                        )
                                    } else {
                                        // Leaves out the trailing tile when present. Example:
                                        // three photos plus the tile give size 4 and add 1, so
                                        // indexes 0 to 2 are sent; with nine photos and no tile
                                        // all nine are sent.
                                        var add = if (photos[photos.size - 1] == "1") 1 else 0
                                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                                        for (i in 0 until photos.size - add) {
                                            // Each real path becomes its own part under the
                                            // repeated name "files"; the returned URLs reach
                                            // postFile.
                                            if (photos[i] != "1") {
                                                val file = File(photos[i])
                                                builder.addFormDataPart(
                                                    "files",
                                                    file.name,
                                                    file.asRequestBody("multipart/form-data".toMediaType())
                                                )
                                            }
                                        }
                                        presenter.postFile(builder.build().parts)
                                    }
                                }

                            }
                        })
                        .show()
                }
            }
            // Both delete icons clear the video the same way: hide the preview, bring back the add
            // button, empty videoPath and refresh the button state.
            R.id.iv_delete_hor -> {
                cl_video.visibility = View.GONE
                iv_add_video.visibility = View.VISIBLE
                videoPath = ""
                setBtn()
            }
            R.id.iv_delete_ver -> {
                cl_video.visibility = View.GONE
                iv_add_video.visibility = View.VISIBLE
                videoPath = ""
                setBtn()
            }
            // Asks for the source, then opens the picker for a single video; either result comes
            // back through onActivityResult.
            R.id.iv_add_video -> {
                DialogUtils.getInstance()
                    .chooseVideoDialog(this, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(txt: String?, position: Int) {
                            if (txt == "1") {
                                // Gallery pick, one item only, returns with CHOOSE_REQUEST.
                                PictureSelector.create(this@PublishFriendCircleActivity)
                                    .openGallery(PictureMimeType.ofVideo())
                                    .isAndroidQTransform(true)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .maxSelectNum(
                                        1
                                    )
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isPreviewImage(true)
                                    .isCamera(false)
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                            } else {
                                // Camera recording returns with REQUEST_CAMERA.
                                PictureSelector.create(this@PublishFriendCircleActivity)
                                    .openCamera(PictureMimeType.ofVideo())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isAndroidQTransform(true)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.SINGLE)
                                    .isPreviewImage(true)
                                    .forResult(PictureConfig.REQUEST_CAMERA)
                            }
                        }
                    })
                    .show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with addActivity(this) in onCreate.
        finishActivity(this)
    }
}
