/*
 * Shows the signed-in user's profile page and lets the user change the avatar or background image.
 * Opening or resuming the screen asks MinePresenter for the user, and the presenter answers
 * through getUser, which fills the header, the counters and the member card, and shows or hides
 * each feature row. It also asks for the newest friend-circle posts, which come back through
 * getNewFriendCircle. Changing an image is a chain of steps. A tap records the target in `type`, a
 * picker returns a file, and the file is uploaded. postFile then uses `type` to send the returned
 * URL to changePhoto or changeBackground, and after either call the user is loaded again.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.InviteCodeBean
import cn.dormevia.feng.bean.NewFriendCircleBean
import cn.dormevia.feng.bean.PicturesBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.presenter.MinePresenter
import cn.dormevia.feng.service.IPermissionsShouldListener
import cn.dormevia.feng.service.event.UpdateHeadEvent
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MineView
import cn.dormevia.feng.widget.GlideEngine
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import java.io.File
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_mine.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus

class MineActivity : BaseActivity<MinePresenter>(), MineView, IPermissionsShouldListener {

    /**
     * Tracks which of the three app-bar positions was handled last, so the title and status-bar
     * style change once per transition and not on every scroll offset.
     */
    private var state: CollapsingToolbarLayoutState? = null
    /**
     * Mirrors the user's `isVisible` flag from the last getUser. It decides which rows are shown
     * and is forwarded as the "type" extra to the like and collect screens; it stays null until
     * the first user arrives.
     */
    var isVisible: Int? = null
    /**
     * The last loaded user. It stays null until getUser runs, so the share, settings, prize and
     * title code reads it null-safely.
     */
    private var bean: UserBean.ResultBean? = null
    private var type: Int = 0  //0 头像  1背景
    /**
     * Path of the picked image. On API 29 and up it is the picker's transformed copy, and below
     * that it is the picker's own path.
     */
    private var imgPath: String = ""
    companion object {
        /**
         * A static handle to the live instance. initView sets it, and onDestroy clears it only if
         * it still points at the instance being destroyed.
         */
        var activity:MineActivity ?= null

    }

    private enum class CollapsingToolbarLayoutState {
        EXPANDED,        //展开
        COLLAPSED,        //折叠
        INTERNEDIATE    //中间状态
    }

    override fun initPresenter(): MinePresenter {
        return MinePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From Lollipop on, the layout runs under a transparent status bar. initView later pads
        // the toolbar by STATUS_BAR_HEIGHT so its content stays below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            val decorView = window.decorView
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }

        CommonUtils.setStatusBarLight(this,window,false)
        // The layout must be set before initView and initListener, because both reach the
        // synthetic view properties that this layout provides.
        setContentView(R.layout.activity_mine)

        // Registers this screen with the base class's activity tracking, and onDestroy calls
        // finishActivity to undo it. The permission listener is set here so that
        // checkSelfPermission can report back to shouldListener or noShouldListener.
        addActivity(this)
        setOnPermissionsShouldListener(this)

        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        activity = this
        initTextStyle(tv_title_name, friend_text)

        toolbar.setPadding(0, CommonUtils.STATUS_BAR_HEIGHT, 0, 0)

        //设置状态改变监听
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // verticalOffset is 0 when the bar is fully expanded and falls toward minus
            // totalScrollRange as it collapses. With a totalScrollRange of 400, an offset of -400
            // is collapsed, an offset of -150 is intermediate, and 0 is expanded.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (verticalOffset == 0) {
                    //如果是已经展开的状态，只处理一次
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED//修改状态标记为展开
                        // When expanded, the header already shows the name, so the toolbar shows
                        // the fixed page title. When collapsed, it shows the nickname instead,
                        // which is null until the user has loaded.
                        tv_title_name.text="个人中心"
                        CommonUtils.setStatusBarLight(this@MineActivity,window,false)
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    //如果是已经折叠的状态，只处理一次
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        state = CollapsingToolbarLayoutState.COLLAPSED //修改状态标记为折叠
                        tv_title_name.text= bean?.nickname
                        CommonUtils.setStatusBarLight(this@MineActivity,window,true)
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        //修改状态标记为中间
                        state = CollapsingToolbarLayoutState.INTERNEDIATE
                    }
                }
            }
        })

        // Both requests are sent once at creation. onResume sends getUser again, so on first
        // launch the user is requested twice.
        presenter.getUser()
        presenter.getNewFriendCircle()
    }

    private fun initListener() {
        // Each view registered with `this` is dispatched by the base class to onNotManyClick,
        // which switches on the view id.
        iv_back.setOnClickListener(this)
        ll_share.setOnClickListener(this)
        ll_setting.setOnClickListener(this)
        iv_vip_btn.setOnClickListener(this)
        tv_look_friend.setOnClickListener(this)
        tv_recharge.setOnClickListener(this)
        tv_withdraw.setOnClickListener(this)
        ll_mine_works.setOnClickListener(this)
        ll_kuajiezhiyin.setOnClickListener(this)
        ll_jingdianchangduan.setOnClickListener(this)
        ll_mine_comment.setOnClickListener(this)
        ll_mine_sing.setOnClickListener(this)
        ll_mine_hepai.setOnClickListener(this)
        ll_mine_download.setOnClickListener(this)
        ll_mine_order.setOnClickListener(this)
        ll_mine_live.setOnClickListener(this)
        ll_code.setOnClickListener(this)
        iv_avatar_ms.setOnClickListener(this)
        iv_bg.setOnClickListener(this)
        ll_follow.setOnClickListener(this)
        ll_fans.setOnClickListener(this)
        // The popularity and activity rows get no handler, so taps on them do nothing.
        ll_pop.setOnClickListener(null)
        ll_active.setOnClickListener(null)
        ll_praise.setOnClickListener(this)
        ll_prize.setOnClickListener(this)
        cl_balance.setOnClickListener(this)
        ll_like.setOnClickListener(this)
        ll_collect.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the user each time the screen comes back, so changes made on screens opened from
        // here appear on return.
        presenter.getUser()
    }

    /**
     * Only successful results are handled. Code 188 is the gallery picker and 909 is the camera,
     * both opened by the avatar and background dialogs. The two branches do the same thing: take
     * the first picked item, build a multipart form with a single "files" part, and upload it.
     * `type` later decides what the upload is used for.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK){
            if (requestCode==188) {
                var selectList = PictureSelector.obtainMultipleResult(data)

                if (selectList.size > 0) {
                    //多图选择回调
                    imgPath = if(Build.VERSION.SDK_INT>=29){
                        selectList[0].androidQToPath
                    }else{
                        selectList[0].path
                    }
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    val imgFile = File(imgPath)
                    builder.addFormDataPart("files",imgFile.name,imgFile.asRequestBody("multipart/form-data".toMediaType()))
                    // Only the parts of the built form are passed on. The presenter's answer comes
                    // back through postFile.
                    presenter.postFile(builder.build().parts)
                }
            }else if(requestCode == 909){
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList.size > 0) {
                    imgPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        selectList!![0].androidQToPath

                    } else {
                        selectList!![0].path
                    }
                    var builder = MultipartBody.Builder().setType(MultipartBody.FORM)

                    var imgFile = File(imgPath)
                    builder.addFormDataPart(
                        "files",
                        imgFile.name,
                        imgFile.asRequestBody("multipart/form-data".toMediaType())
                    )
                    presenter.postFile(builder.build().parts)
                }
            }
        }
    }


    /**
     * A presenter callback for a finished avatar change. The event goes out on the default
     * EventBus so that other subscribers can refresh the avatar, and the user is then reloaded to
     * refresh this screen.
     */
    override fun changePhoto() {
        EventBus.getDefault().post(UpdateHeadEvent())
        presenter.getUser()
    }

    /**
     * A presenter callback for a finished background change. Reloading the user makes getUser draw
     * the new background_image.
     */
    override fun changeBackground() {
        presenter.getUser()
    }

    /**
     * The click handler for every view that initListener registers with `this`. Most ids only open
     * another screen; the avatar, background, share, member and download entries do more.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_code -> {//邀请码
                startActivity(Intent(this, InviteCodeActivity::class.java))
            }
            R.id.ll_setting -> {//设置
                // Passes the loaded user's mobile to settings. The extra is null if the user has
                // not loaded yet.
                startActivity(Intent(this, SettingActivity::class.java).putExtra("mobile",bean?.mobile))
            }
            R.id.ll_share -> {//分享
                // The text the share dialog returns is passed as-is to ShareUtils together with
                // the user's id, share URL and avatar.
                DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(text: String?, color: Int) {
                        // Nothing is shared if the share is picked before the user has loaded.
                        val userId = bean?.id?.toInt() ?: return
                        ShareUtils.getInstance(this@MineActivity).shareUrl(
                            userId, TheatreType.User.type, text, "分享${bean?.nickname}的主页",
                            bean?.shareUrl,
                            bean?.headPortrait, "快来看看${bean?.nickname}的风采吧"
                        )
                    }
                }).show()
            }
            R.id.iv_vip_btn -> {//我的会员
                // An empty token means the user is not logged in, so the login screen opens.
                // Otherwise the member web page opens with the token in its query string.
                if (TextUtils.isEmpty(UserConfig.getToken())) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    // Identities 1 and 2 get the renewal title. Every other value, including a
                    // user that has not loaded, gets the member-center title.
                    val title = if(bean?.identity == 1){
                        "续费会员"
                    }else if(bean?.identity == 2){
                        "续费会员"
                    }else{
                        "会员中心"
                    }

                    startActivity(
                        Intent(
                            this,
                            JsWebActivity::class.java
                        ).putExtra("url", "https://view.app.example/mobile/vip?token=${UserConfig.getToken()}").putExtra("title",title)
                    )
                }
            }
            R.id.tv_look_friend -> {//查看朋友圈
                startActivity(Intent(this, FriendCircleActivity::class.java))
            }
            R.id.tv_recharge -> {//充值
                startActivity(Intent(this, RechargeActivity::class.java))
            }
            R.id.tv_withdraw -> {//提现
                startActivity(Intent(this, WithdrawActivity::class.java))
            }
            R.id.iv_avatar_ms -> {//头像
                // `type` is set before the dialog opens because postFile reads it only after the
                // picker returns and the upload finishes. The background entry sets it to 1 in the
                // same way.
                type = 0
                DialogUtils.getInstance().choosePhotoTextDialog(this,"更换头像",object :DialogUtils.StringCallBack1{
                    override fun onCallBack(text: String?, color: Int) {
                        // The dialog returns "1" for the gallery. Any other text opens the camera.
                        // The gallery allows one image and hides the camera entry; both paths
                        // return through onActivityResult, with 188 or 909.
                        if(text == "1"){
                            PictureSelector.create(this@MineActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)
                                .imageSpanCount(4)
                                .isPreviewImage(true)
                                .isCamera(false)
                                .maxSelectNum(1)
                                .forResult(188)

                        }else{
                            PictureSelector.create(this@MineActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)
                                .imageSpanCount(4)
                                .isPreviewImage(true)
                                .forResult(909)
                        }
                    }
                }).show()
            }
            R.id.iv_bg -> {//背景
                // Uses the same dialog and the same picker setup as the avatar, so the only
                // difference between the two flows is the value stored in `type`.
                type = 1
                DialogUtils.getInstance().choosePhotoTextDialog(this,"更换背景",object :DialogUtils.StringCallBack1{
                    override fun onCallBack(text: String?, color: Int) {
                        if(text == "1"){
                            PictureSelector.create(this@MineActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)
                                .imageSpanCount(4)
                                .isPreviewImage(true)
                                .isCamera(false)
                                .maxSelectNum(1)
                                .forResult(188)
                        }else{
                            PictureSelector.create(this@MineActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.MULTIPLE)
                                .imageSpanCount(4)
                                .isPreviewImage(true)
                                .forResult(909)
                        }
                    }
                }).show()
            }

            R.id.ll_prize ->{//我的奖品
                // Forwards the user's identity, which is null until the user has loaded.
                startActivity(Intent(this, MyPrizeActivity::class.java).putExtra("identity" ,bean?.identity))
            }

            R.id.ll_like ->{
                // The like and collect screens both receive the `isVisible` flag under the key
                // "type".
                startActivity(Intent(this, MyLikeActivity::class.java).putExtra("type" ,isVisible))
            }

            R.id.ll_collect ->{
                startActivity(Intent(this, MyCollectActivity::class.java).putExtra("type" , isVisible))
            }
            R.id.ll_praise ->{//我的打赏
                startActivity(Intent(this, MyPraiseActivity::class.java))
            }
            R.id.ll_follow -> {//关注
                startActivity(Intent(this, MyFollowActivity::class.java))
            }
            R.id.ll_fans -> {//粉丝
                startActivity(Intent(this, MyFansActivity::class.java))
            }
            R.id.ll_kuajiezhiyin -> {//跨界
                startActivity(Intent(this, MyMusicActivity::class.java))
            }
            R.id.ll_jingdianchangduan -> {//经典
                startActivity(Intent(this, MyClassicActivity::class.java))
            }
            R.id.ll_mine_comment -> {//评论
                startActivity(Intent(this, MyCommentActivity::class.java))
            }
            R.id.ll_mine_works -> {//作品
                startActivity(Intent(this, MyWorksActivity::class.java))
            }
            R.id.ll_mine_sing -> {//演唱
                startActivity(Intent(this, MineRemoteSingActivity::class.java))
            }
            R.id.ll_mine_hepai -> {//合拍
                startActivity(Intent(this, MineRemoteVideoActivity::class.java))
            }
            R.id.ll_mine_download -> {//下载
                // Asks for both storage permissions with flag 101. If they are granted,
                // shouldListener(101) opens the download list; if they are denied,
                // noShouldListener shows a toast.
                checkSelfPermission(
                    "我的下载需要访问您的存储权限，是否继续？",
                    101,
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
            }
            R.id.ll_mine_order -> {//约单
                startActivity(Intent(this, MyAppointActivity::class.java))
            }
            R.id.ll_mine_live -> {//直播
                startActivity(Intent(this, MyLiveActivity::class.java))
            }
            R.id.cl_balance->{//余额
                startActivity(Intent(this, BalanceActivity::class.java))
            }
        }
    }

    override fun error() {

    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }


    /**
     * Along with getBean, this lets code that holds the instance, for example through the static
     * `activity`, read or replace the user that the share and title logic use.
     */
    fun setBean(bean: UserBean.ResultBean?) {
        this.bean = bean
    }

    fun getBean():UserBean.ResultBean?{
        return bean
    }

    /**
     * Fills the whole page from one user response. `isVisible` and `bean` are stored first because
     * later branches and click handlers read them. The `!!` calls mean that isActor and identity
     * must be present in the result. Rows handled only by some of the `when` branches keep their
     * earlier visibility for any other value.
     */
    override fun getUser(bean: UserBean?) {
        isVisible = bean?.result?.isVisible
        this.bean = bean?.result
        UserConfig.setUserHead(bean?.result?.headPortrait)
        UserConfig.setActor(bean?.result?.isActor!!)
        UserConfig.setIdentity(bean.result?.identity!!)
        tv_name.text = bean.result?.nickname
        Glide.with(applicationContext)
            .load(bean.result?.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop()
            .into(iv_avatar_ms)
        Glide.with(applicationContext)
            .load(bean.result?.backgroundImage).error(R.mipmap.icon_bg_default).centerCrop()
            .into(iv_bg)
        tv_follow_num.text = "${bean.result?.concernsNumber}"
        tv_fans_num.text = "${bean.result?.fansNumber}"
        tv_pop_num.text = "${bean.result?.popularityValue}"
        tv_active_num.text = "${bean.result?.activeValue}"

        // A value of 0 hides the download, co-shoot, singing and tipping rows, and 1 shows them.
        // Any other value leaves them as they were.
        when (isVisible) {
            0->{
                ll_mine_download.visibility = View.GONE
                ll_mine_hepai.visibility = View.GONE
                ll_mine_sing.visibility = View.GONE
                ll_praise.visibility = View.GONE

            }
            1->{
                ll_mine_download.visibility = View.VISIBLE
                ll_mine_hepai.visibility = View.VISIBLE
                ll_mine_sing.visibility = View.VISIBLE
                ll_praise.visibility = View.VISIBLE
            }
        }

        // isActor 0 hides the badge, while 1 and 2 show different badge icons.
        when (bean.result?.isActor) {
            0 -> {
                iv_type.visibility = View.GONE
            }
            1 -> {
                iv_type.visibility = View.VISIBLE
                iv_type.setImageResource(R.mipmap.icon_yiren)
            }
            2 -> {
                iv_type.visibility = View.VISIBLE
                iv_type.setImageResource(R.mipmap.icon_daka)
            }
        }

        // The works row is hidden here on every load. Only the identity-3 branch below can show it
        // again, and only when `isVisible` is 1, so this line must stay above that `when`.
        ll_mine_works.visibility = View.GONE


        // The small badge next to the name follows the identity: 0 hides it, and 1, 2 and 3 show
        // ic_vip, ic_svip and ic_mp.
        when (bean.result?.identity) {
            0 -> {
                iv_type1.visibility = View.GONE
            }
            1 -> {
                iv_type1.visibility = View.VISIBLE
                iv_type1.setImageResource(R.mipmap.ic_vip)
            }
            2 -> {
                iv_type1.visibility = View.VISIBLE
                iv_type1.setImageResource(R.mipmap.ic_svip)

            }
            3 -> {
                iv_type1.visibility = View.VISIBLE
                iv_type1.setImageResource(R.mipmap.ic_mp)
            }
        }

        //会员状态
        when (bean.result?.identity) {
            0 -> {
                iv_vip.setImageResource(R.mipmap.ic_vip)
                tv_vip_time.text = "开通会员享受更多特权"
                iv_vip_btn.setImageResource(R.mipmap.icon_kaitong)
            }
            1 -> {
                iv_vip.setImageResource(R.mipmap.ic_vip)
                tv_vip_time.text = "${bean.result?.expireTime} 到期"
                iv_vip_btn.setImageResource(R.mipmap.icon_xf)
            }
            2 -> {
                iv_vip.setImageResource(R.mipmap.ic_svip)
                tv_vip_time.text = "${bean.result?.expireTime} 到期"
                iv_vip_btn.setImageResource(R.mipmap.icon_xf)
            }
            3 -> {
                iv_vip.setImageResource(R.mipmap.icon_list_mingpiao)
                tv_vip_time.text = "${bean.result?.expireTime} 到期"
                iv_vip_btn.setImageResource(R.mipmap.icon_xf)
                if(isVisible ==1){
                    ll_mine_works.visibility = View.VISIBLE
                }else{
                    ll_mine_works.visibility = View.GONE
                }
            }
        }

        // The friend-circle card stays hidden for a user who has neither a membership nor the
        // actor flag. Anyone else sees it only while `isVisible` is 1.
        if (bean.result?.identity == 0 && bean.result?.isActor==0) {
            cl_friend_circle.visibility = View.GONE
        }else{
            if(isVisible == 1){
                cl_friend_circle.visibility = View.VISIBLE
            }else{
                cl_friend_circle.visibility = View.GONE
            }
        }

        // The balance is parsed from its string form, so it must be a plain number. Above 10000 it
        // is shown in units of ten thousand with two decimals. For example, 12345.678 divided by
        // 10000 gives 1.2345678, which rounds half-up to "1.23 w". 10000 itself stays as "10000".
        // Division by 10000 always terminates, so divide without a scale cannot throw.
        val number: BigDecimal = BigDecimal(bean.result?.balance.toString())
        if(number.toPlainString().toDouble()>10000){
            val a = number.divide(BigDecimal(10000)).setScale(2, BigDecimal.ROUND_HALF_UP)
            tv_balance.text= "${a.toString()} w"
        }else{
            tv_balance.text = number.toPlainString()
        }

        // A user with isActor 0 loses the crossover, classic, comment and live rows for identities
        // 0 to 3. Any other identity leaves those rows untouched.
        if(bean.result?.isActor == 0){//普通会员
            if(bean.result?.identity == 0){
                ll_kuajiezhiyin.visibility = View.GONE
                ll_jingdianchangduan.visibility = View.GONE
                ll_mine_comment.visibility = View.GONE
                ll_mine_live.visibility = View.GONE
            }else if(bean.result?.identity == 1){
                ll_kuajiezhiyin.visibility = View.GONE
                ll_jingdianchangduan.visibility = View.GONE
                ll_mine_comment.visibility = View.GONE
                ll_mine_live.visibility = View.GONE
            }else if(bean.result?.identity == 2){
                ll_kuajiezhiyin.visibility = View.GONE
                ll_jingdianchangduan.visibility = View.GONE
                ll_mine_comment.visibility = View.GONE
                ll_mine_live.visibility = View.GONE
            }else if(bean.result?.identity == 3){
                ll_kuajiezhiyin.visibility = View.GONE
                ll_jingdianchangduan.visibility = View.GONE
                ll_mine_comment.visibility = View.GONE
                ll_mine_live.visibility = View.GONE
            }
        }else{
            // For actors, the live row is always shown. The other three rows follow `isVisible`.
            if(isVisible == 1){
                ll_kuajiezhiyin.visibility = View.VISIBLE
                ll_jingdianchangduan.visibility = View.VISIBLE
                ll_mine_comment.visibility = View.VISIBLE
            }else{
                ll_kuajiezhiyin.visibility = View.GONE
                ll_jingdianchangduan.visibility = View.GONE
                ll_mine_comment.visibility = View.GONE
            }

            ll_mine_live.visibility = View.VISIBLE
        }

        // Chooses between the popularity and activity counters. With identity 0, popularity shows
        // only for isActor 1 or 2. With identities 1 or 2, activity always shows, and popularity
        // also shows for any isActor other than 0. Any other identity shows popularity only for
        // isActor 0. `ll_active` is left untouched outside the identity-1-or-2 branch.
        if (bean != null && bean.result?.identity == 0) {
            if (bean.result?.isActor == 1 || bean.result?.isActor == 2) {
                ll_pop.visibility = View.VISIBLE
                view1.visibility = View.VISIBLE
                tv_pop_num.text = "${bean.result?.popularityValue}"
            } else {
                ll_pop.visibility = View.GONE
                view1.visibility = View.GONE
            }
        } else if (bean?.result?.identity == 1 || bean?.result?.identity == 2) {
            if(bean.result?.isActor == 0){
                ll_active.visibility = View.VISIBLE
                view2.visibility = View.VISIBLE
                tv_active_num.text = "${bean.result?.activeValue}"
            }else{
                ll_active.visibility = View.VISIBLE
                view2.visibility = View.VISIBLE
                tv_active_num.text = "${bean.result?.activeValue}"

                ll_pop.visibility = View.VISIBLE
                view1.visibility = View.VISIBLE
                tv_pop_num.text = "${bean.result?.popularityValue}"
            }
        } else {
            if(bean?.result?.isActor == 0){
                ll_pop.visibility = View.VISIBLE
                view1.visibility = View.VISIBLE
                tv_pop_num.text = "${bean.result?.popularityValue}"
            }else{
                ll_pop.visibility = View.GONE
                view1.visibility = View.GONE
            }
        }

    }

    /**
     * Receives the upload result. Using `type`, it sends the first returned URL to changePhoto for
     * the avatar or changeBackground for the background. An empty list does nothing, and the `!!`
     * calls mean that the result list and the first URL must be present.
     */
    override fun postFile(response: PicturesBean?) {
        when(type){
            0->{
                if (response?.result?.size!! > 0) {
                    presenter.changePhoto(response?.result!![0]?.url!!)
                }
            }
            1->{
                if (response?.result?.size!! > 0) {
                    presenter.changeBackground(response?.result!![0]?.url!!)
                }
            }
        }
    }

    /**
     * The only flag requested here is 101, the download check, so a denial always comes from the
     * download entry.
     */
    override fun noShouldListener() {
        showToast("权限拒绝,请手动打开查看本地歌曲")

    }

    /**
     * Flag 101 matches the download-row request, and any other flag is ignored.
     */
    override fun shouldListener(flag: Int) {
        when (flag) {
            101 -> {
                startActivity(Intent(this, MyDownloadActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Comparing identities keeps a newer instance's static reference if an older instance is
        // destroyed after that newer one started.
        finishActivity(this)
        if (activity === this) activity = null
    }

    /**
     * State 0 hides all three avatars and shows the no-posts text. States 1 and 2 show that many
     * avatars from headPortraitList. Any other state, and also a null result, falls into the last
     * branch, which shows three avatars and reads list entries 0, 1 and 2.
     */
    override fun getNewFriendCircle(bean: NewFriendCircleBean?) {
        if(bean?.result!=null && bean?.result?.state ==0){//没动态
            iv_avatar1.visibility = View.GONE
            iv_avatar2.visibility = View.GONE
            iv_avatar3.visibility = View.GONE
            tv_friend_circle.text = "暂无新动态"

        }else if(bean?.result!=null && bean?.result?.state ==1){//一个新动态
            iv_avatar1.visibility = View.VISIBLE
            iv_avatar2.visibility = View.GONE
            iv_avatar3.visibility = View.GONE
            tv_friend_circle.text ="有新动态未查看"
            // Each avatar image falls back to ic_default_avatar. The safe calls pass null when the
            // list itself is null.
            setImageForNet(iv_avatar1,bean?.result?.headPortraitList?.get(0),R.mipmap.ic_default_avatar)

        }else if(bean?.result!=null && bean?.result?.state ==2){//2个新动态
            iv_avatar1.visibility = View.VISIBLE
            iv_avatar2.visibility = View.VISIBLE
            iv_avatar3.visibility = View.GONE
            tv_friend_circle.text ="有新动态未查看"
            setImageForNet(iv_avatar1,bean?.result?.headPortraitList?.get(0),R.mipmap.ic_default_avatar)
            setImageForNet(iv_avatar2,bean?.result?.headPortraitList?.get(1),R.mipmap.ic_default_avatar)
        }else{
            iv_avatar1.visibility = View.VISIBLE
            iv_avatar2.visibility = View.VISIBLE
            iv_avatar3.visibility = View.VISIBLE
            tv_friend_circle.text ="有新动态未查看"
            setImageForNet(iv_avatar1,bean?.result?.headPortraitList?.get(0),R.mipmap.ic_default_avatar)
            setImageForNet(iv_avatar2,bean?.result?.headPortraitList?.get(1),R.mipmap.ic_default_avatar)
            setImageForNet(iv_avatar3,bean?.result?.headPortraitList?.get(2),R.mipmap.ic_default_avatar)
        }

    }

    override fun getInviteCode(bean: InviteCodeBean?) {
    }
}
