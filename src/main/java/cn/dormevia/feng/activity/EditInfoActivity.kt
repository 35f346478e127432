/*
 * Lets the user edit their profile and submit the changes through EditInfoPresenter. onCreate
 * loads the profile with presenter.getUser(), and the getUser callback fills the fields and
 * records the loaded values as baselines for the change check. Text watchers and the sex, area and
 * avatar pickers set isEdit, and setBtn recolours the publish button from it. A picked photo is
 * uploaded as a multipart part, and the postFile callback keeps the returned URL in imgUrl.
 * Publish validates age and calls presenter.editInfo; the editInfo callback then sends imgUrl
 * through changePhoto, and editHead shows a toast and closes the screen.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.presenter.EditInfoPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.EditInfoView
import cn.dormevia.feng.widget.GlideEngine

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import java.io.File
import java.util.ArrayList

/**
 * Acts as the EditInfoView for its presenter, so the presenter's results come back through the
 * override callbacks below, which update the views and the fields.
 */
class EditInfoActivity : BaseActivity<EditInfoPresenter>(), EditInfoView {

    /**
     * Profile id from getUser, sent back unchanged with every editInfo call.
     */
    private var id_2 = 0L
    /**
     * 1 is shown as 男 and 2 as 女, both in getUser and in the sex dialog, where the chosen position
     * plus one gives this value.
     */
    private var sex = 0
    /**
     * _name, _age, _drama and _business hold the values as loaded. Each text watcher compares the
     * field's current text against its own baseline.
     */
    private var _name = ""
    private var _age = ""
    private var _drama = ""
    private var _business = ""
    private var isActor = 0
    private var identity = 0
    /**
     * Only ever set to true here, so once any change is seen the publish button stays highlighted
     * even if the text is typed back.
     */
    private var isEdit = false
    /**
     * Starts as the loaded avatar URL and is replaced by the URL returned from an upload. editInfo
     * always sends it to changePhoto.
     */
    private var imgUrl = ""
    /**
     * Region codes from the profile or from the area dialog, sent with editInfo.
     */
    private var pCode = ""
    private var cCode = ""
    private var aCode = ""
    private var imgPath = ""
    private var canPublish = false


    /**
     * Last step of the save chain: it runs after changePhoto, so the screen closes only once both
     * the info and the avatar have been sent.
     */
    override fun editHead() {
        ToastUtil.showShortToast(this, "修改成功")
        this.finish()
    }

    /**
     * Runs after the info is saved. Requesting focus on the title bar takes focus away from the
     * edit fields, and then the avatar URL is submitted.
     */
    override fun editInfo() {
        findViewById<ConstraintLayout>(R.id.cl_title).requestFocus()
        presenter.changePhoto(imgUrl)
    }

    /**
     * Upload result. The first returned URL becomes the new avatar and marks the form as edited.
     * An empty result list leaves the avatar and the button unchanged.
     */
    override fun postFile(response: PicturesBean?) {
        if (response?.result?.size!! > 0) {
            imgUrl = response?.result?.get(0)?.url!!
            Glide.with(this)
                .load(imgUrl).error(R.mipmap.ic_default_avatar).circleCrop().into(findViewById<ImageView>(R.id.iv_avatar))
            isEdit = true
            setBtn()

        }
    }

    /**
     * Each baseline is set before the matching EditText gets its text, because setText fires the
     * text watchers. With the baseline already equal to the new text, loading does not count as an
     * edit. An empty nickname keeps the baseline "", which again matches the empty text set below.
     */
    override fun getUser(bean: UserBean?) {
        if (!(bean?.result?.nickname).isNullOrEmpty()){
            _name = bean?.result?.nickname!!
        }
        _age = bean?.result?.age.toString()
        if (!(bean?.result?.dramaGenre).isNullOrEmpty()){
            _drama = bean?.result?.dramaGenre!!
        }
        if (!(bean?.result?.business).isNullOrEmpty()){
            _business = bean?.result?.business!!
        }
        identity = bean?.result?.identity!!
        isActor = bean?.result?.isActor!!

        if (!(bean.result?.provinceCode).isNullOrEmpty()){
            pCode = bean.result?.provinceCode!!
        }
        if (!(bean.result?.cityCode).isNullOrEmpty()){
            cCode = bean.result?.cityCode!!
        }
        if (!(bean.result?.areaCode).isNullOrEmpty()){
            aCode = bean.result?.areaCode!!
        }


        // The drama and business rows appear only for these isActor or identity values. Otherwise
        // they are hidden, though their text is still submitted.
        if (isActor == 1 || isActor == 2 || identity == 3) {
            findViewById<LinearLayout>(R.id.ll_drama).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_business).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_drama).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_business).visibility = View.GONE
        }

        id_2 = bean?.result?.id!!
        imgUrl = bean?.result?.headPortrait!!
        Glide.with(this)
            .load(bean?.result?.headPortrait).error(R.mipmap.ic_default_avatar)
            .circleCrop().into(findViewById<ImageView>(R.id.iv_avatar))
        findViewById<EditText>(R.id.tv_name).setText(bean?.result?.nickname)
        // Any sex value other than 1 or 2 shows an empty label, but the raw value is still kept in
        // sex and sent back.
        if (bean?.result?.sex == 1) {
            findViewById<TextView>(R.id.tv_sex).setText("男")
        } else if (bean?.result?.sex == 2) {
            findViewById<TextView>(R.id.tv_sex).setText("女")
        } else {
            findViewById<TextView>(R.id.tv_sex).setText("")
        }
        sex = bean?.result?.sex!!
        findViewById<EditText>(R.id.tv_age).setText(bean?.result?.age.toString())
        findViewById<TextView>(R.id.tv_area).setText(bean?.result?.address)
        findViewById<TextView>(R.id.tv_introduction).setText(bean?.result?.introduction)
        findViewById<EditText>(R.id.tv_drama).setText(bean?.result?.dramaGenre)
        findViewById<EditText>(R.id.tv_business).setText(bean?.result?.business)

    }

    override fun initPresenter(): EditInfoPresenter {
        return EditInfoPresenter(this)
    }

    override fun error() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_info)
        addActivity(this)
        initView()
        initListener()
    }

    /**
     * Shows the default avatar as a placeholder until getUser replaces it, then starts the profile
     * load.
     */
    private fun initView() {
        initTextStyle(findViewById(R.id.tv_title))
        Glide.with(this)
            .load(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar)
            .circleCrop().into(findViewById<ImageView>(R.id.iv_avatar))
        presenter.getUser()
    }

    /**
     * The clickable views go to onNotManyClick through this activity as listener. Each EditText
     * gets its own watcher object with its own end snapshot.
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_introduction).setOnClickListener(this)
        findViewById<EditText>(R.id.tv_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                println("beforeTextChanged")
            }
            // Keeps the full new text so afterTextChanged can compare it with the baseline.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                end = s.toString()
                println("onTextChanged")
            }
            // Example: with a baseline of "Tom", typing to "Tomm" makes end differ, so isEdit
            // becomes true and the button turns to the highlighted background.
            override fun afterTextChanged(s: Editable) {
                println("afterTextChanged")
                if (_name != end) {
                    isEdit = true
                }
                setBtn()
            }

            // Holds this watcher's latest text. It is declared after the methods but is set when
            // the object is created, before any callback can run.
            var end = ""
        })
        findViewById<EditText>(R.id.tv_age).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                println("beforeTextChanged")
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                end = s.toString()
                println("onTextChanged")
            }
            override fun afterTextChanged(s: Editable) {
                println("afterTextChanged")
                if (_age != end) {
                    isEdit = true
                }
                setBtn()
            }
            var end = ""
        })
        findViewById<EditText>(R.id.tv_drama).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                println("beforeTextChanged")
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                end = s.toString()
                println("onTextChanged")
            }
            override fun afterTextChanged(s: Editable) {
                println("afterTextChanged")
                if (_drama != end) {
                    isEdit = true
                }
                setBtn()
            }
            var end = ""
        })
        findViewById<EditText>(R.id.tv_business).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                println("beforeTextChanged")
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                end = s.toString()
                println("onTextChanged")
            }
            override fun afterTextChanged(s: Editable) {
                println("afterTextChanged")
                if (_business != end) {
                    isEdit = true
                }
                setBtn()
            }
            var end = ""
        })
    }

    /**
     * Handles clicks for the views registered in initListener, chosen by view id.
     */
    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
            R.id.iv_avatar -> {
                DialogUtils.getInstance()
                    .choosePhotoDialog(this@EditInfoActivity, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(res: String, position: Int) {
                            // The dialog passes "1" for the album. Any other value opens the
                            // camera. Either way the result comes back through onActivityResult,
                            // which handles PictureConfig's request constants.
                            if (res == "1") {//相册
                                // Gallery picking is capped at one image, and only the first item
                                // of the result is used anyway.
                                PictureSelector.create(this@EditInfoActivity)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .isAndroidQTransform(true)
                                    .maxSelectNum(1)
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isPreviewImage(true)
                                    .isCamera(false)
                                    .forResult(188)
                            } else {//相机
                                PictureSelector.create(this@EditInfoActivity)
                                    .openCamera(PictureMimeType.ofImage())
                                    .isAndroidQTransform(true)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .imageSpanCount(4)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isPreviewImage(true)
                                    .forResult(909)
                            }
                        }
                    }).show()
            }
            R.id.ll_sex -> {
                val list: MutableList<String> = ArrayList()
                list.add("男")
                list.add("女")
                DialogUtils.getInstance()
                    .textDialog(this@EditInfoActivity, list, "", object : DialogUtils.StringCallBack1 {
                        // The list holds 男 then 女, so position 0 gives sex 1 and position 1 gives
                        // sex 2.
                        override fun onCallBack(res: String, position: Int) {
                            isEdit = true
                            findViewById<TextView>(R.id.tv_sex).setText(res)
                            sex = position + 1
                            setBtn()
                        }
                    }).show()
            }
            R.id.ll_area -> {
                DialogUtils.getInstance()
                    .areaDialog(this@EditInfoActivity, object : DialogUtils.StringCallBack3 {
                        // res is the text shown in the area field. res2 to res4 are the province,
                        // city and area codes, asserted non-null.
                        override fun onCallBack(res: String, res2: String?, res3: String?, res4: String?) {
                            isEdit = true
                            findViewById<TextView>(R.id.tv_area).setText(res)
                            pCode = res2!!
                            cCode = res3!!
                            aCode = res4!!
                            setBtn()
                        }
                    }).show()
            }
            R.id.tv_publish -> {
                // Age must be non-empty and not above 200. Example: "250" parses to 250.0 and is
                // rejected, while "200" passes. Text that does not parse counts as 0.0 for this
                // check.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_age).getText().toString())){
                    ToastUtil.showShortToast(this,"年龄不能为空")
                }else if ((findViewById<EditText>(R.id.tv_age).getText().toString().toDoubleOrNull() ?: 0.0) > 200){
                    ToastUtil.showShortToast(this,"年龄不能超过200")
                }else{
                        // Sends the fields' current text rather than the baselines, together with
                        // the id, sex and region codes held in this activity.
                        presenter.editInfo(
                            findViewById<EditText>(R.id.tv_name).getText().toString(),
                            id_2,
                            findViewById<EditText>(R.id.tv_age).getText().toString(),
                            sex,
                            findViewById<TextView>(R.id.tv_introduction).getText().toString(),
                            pCode,
                            cCode,
                            aCode,
                            findViewById<EditText>(R.id.tv_drama).getText().toString(),
                            findViewById<EditText>(R.id.tv_business).getText().toString()
                        )
                }
            }
            R.id.ll_introduction -> {
                // Passes the trimmed introduction under the "intro" key. Request code 111 and the
                // same key are read back in onActivityResult.
                startActivityForResult(
                    Intent(this, EditIntroActivity::class.java).putExtra(
                        "intro",
                        findViewById<TextView>(R.id.tv_introduction).getText().toString().trim()
                    ), 111
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the field and the avatar keep their values.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                111 -> {
                    // Sets the returned introduction and refreshes the button from the current
                    // isEdit. This step does not set isEdit itself.
                    findViewById<TextView>(R.id.tv_introduction).setText(data?.getStringExtra("intro"))
                    setBtn()
                }
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.size > 0) {
                        // On Android Q and later it uses the path that the selector produced
                        // because isAndroidQTransform(true) was requested. Older versions use the
                        // plain path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = list[0].androidQToPath
                        } else {
                            imgPath = list[0].path
                        }
                        // Wraps the single file in a form part named "files" and passes only the
                        // parts list to the presenter, not the built body.
                        val builder: MultipartBody.Builder =
                            MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file: File = File(imgPath)
                        val requestBody: RequestBody =
                            file.asRequestBody("multipart/form-data".toMediaType())
                        builder.addFormDataPart("files", file.name, requestBody)
                        presenter.postFile(builder.build().parts)
                    }
                }
                // Same upload path as the gallery branch, for a photo taken with the camera.
                PictureConfig.REQUEST_CAMERA -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    if (list.size > 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imgPath = list[0].androidQToPath
                        } else {
                            imgPath = list[0].path
                        }
                        val builder: MultipartBody.Builder =
                            MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file: File = File(imgPath)
                        val requestBody: RequestBody =
                            file.asRequestBody("multipart/form-data".toMediaType())
                        builder.addFormDataPart("files", file.name, requestBody)
                        presenter.postFile(builder.build().parts)
                    }
                }

            }
        }
    }

    /**
     * Keeps canPublish and the button background in step with isEdit: grey while nothing has
     * changed, highlighted after any edit.
     */
    private fun setBtn() {
        if (!isEdit) {
            canPublish = false
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_999999_4)
        } else {
            canPublish = true
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_cyna_4)
        }

    }

    /**
     * Counterpart of addActivity(this) in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
