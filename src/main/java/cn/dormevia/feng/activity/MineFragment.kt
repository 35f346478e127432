/*
 * Shows the current user's profile page. MinePresenter loads the user, the invite code and the
 * friend-circle data, and hands each result back through the MineView overrides; these fill in or
 * hide views according to identity, isActor and the visibility flag. Taps on the page go to
 * onNotManyClick, which opens other activities, share dialogs, the customer-service call flow or
 * the image picker. A picked image comes back in onActivityResult and is uploaded as a multipart
 * form through the presenter. The answer reaches postFile, where the type field set at click time
 * decides between the avatar and the background update. Downloads and phone calls first ask the
 * host MainActivity for permission, and granted requests come back to shouldListener by request
 * code.
 */
package cn.dormevia.feng.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseFragment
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
import cn.dormevia.feng.widget.CircleImageView
import cn.dormevia.feng.widget.GlideEngine
import cn.dormevia.feng.widget.dialog.CallPhoneDialog

import com.aliyun.svideo.common.utils.NetUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.math.BigDecimal

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.greenrobot.eventbus.EventBus

class MineFragment constructor():BaseFragment<MinePresenter>() ,MineView, IPermissionsShouldListener {

    /**
     * The current user's result record, replaced on each getUser callback. Click handlers read its
     * identity, id, nickname, shareUrl, headPortrait and mobile. Before the first callback they
     * see null: they pass null extras or, for the profile share, return without sharing.
     */
    var bean: UserBean.ResultBean? = null
    /**
     * Filled by getInviteCode after refresh calls presenter.getInviteCode. The recommend and code
     * share entries read its invitation share URL, which stays null until that callback arrives.
     */
    var inviteBean: InviteCodeBean? = null
    private var state: CollapsingToolbarLayoutState? = null
    //--0 换头像，1 换背景--
    private var type = 0
    /**
     * Number chosen in the customer-service dialog. It is kept here because the call is placed
     * later, in shouldListener with request code 102, once the permission answer comes back.
     */
    private var phone = ""
    /**
     * Local path of the last picked image, set in onActivityResult just before the file is wrapped
     * into a multipart body.
     */
    private var imgPath = ""
    /**
     * Copied from the user record in getUser. Value 1 shows the download, hepai and sing entries
     * and also gates works, friend circle and the actor entries; 0 hides the first three; null or
     * any other value leaves those three as they were. It is also passed as the "type" extra to
     * the like and collect screens.
     */
    var isMineVisible: Int? = null

    //换头像
    override fun changePhoto() {
        // Posts an UpdateHeadEvent on the default EventBus so any subscriber to that event is
        // notified, then reloads the user so getUser redraws this page with the new avatar.
        EventBus.getDefault().post(UpdateHeadEvent())
        presenter.getUser()
    }

    //换背景
    override fun changeBackground() {
        // Only reloads the user; getUser then loads the background again through Glide from
        // backgroundImage.
        presenter.getUser()
    }

    //--上传文件-
    override fun postFile(response: PicturesBean?) {
        // The type field was set to 0 by the avatar click or to 1 by the background click before
        // the picker opened. That choice decides which presenter call receives the uploaded URL.
        // Only result[0] is used, and an empty list sends nothing.
        if (type == 0) {
            if (response?.result?.size!! > 0) {
                presenter.changePhoto(response.result!![0]?.url!!)
            }
        } else {
            if (response?.result?.size!! > 0) {
                presenter.changeBackground(response.result!![0]?.url!!)
            }
        }
    }

    override fun getInviteCode(bean: InviteCodeBean?) {
        // Only stores the invite record; nothing on screen changes until a share entry reads it.
        inviteBean = bean
    }

    override fun getNewFriendCircle(bean: NewFriendCircleBean?) {
        // state decides how many avatar slots show. 0 hides all three and shows the empty-state
        // text, 1 shows one and 2 shows two. Any other value, including a null bean, shows all
        // three and reads list entries 0, 1 and 2. Each shown slot is filled from headPortraitList
        // at the same index, with the default avatar resource passed along.
        if (bean?.result?.state == 0) {
            requireView().findViewById<CircleImageView>(R.id.iv_avatar1).visibility = View.GONE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar2).visibility = View.GONE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_friend_circle).text = "暂无新动态"
        } else if (bean?.result?.state == 1) {
            requireView().findViewById<CircleImageView>(R.id.iv_avatar1).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar2).visibility = View.GONE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_friend_circle).text = "有新动态未查看"
            // With state 1 only list index 0 is read, so the list needs at least one entry here,
            // at least two for state 2 and three for the last branch.
            setImageForNet(requireView().findViewById<CircleImageView>(R.id.iv_avatar1), bean?.result?.headPortraitList?.get(0), R.mipmap.ic_default_avatar)
        } else if (bean?.result?.state == 2) {
            requireView().findViewById<CircleImageView>(R.id.iv_avatar1).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar2).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_friend_circle).text = "有新动态未查看"
            setImageForNet(requireView().findViewById<CircleImageView>(R.id.iv_avatar1), bean?.result?.headPortraitList?.get(0), R.mipmap.ic_default_avatar)
            setImageForNet(requireView().findViewById<CircleImageView>(R.id.iv_avatar2), bean?.result?.headPortraitList?.get(1), R.mipmap.ic_default_avatar)
        } else {
            requireView().findViewById<CircleImageView>(R.id.iv_avatar1).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar2).visibility = View.VISIBLE
            requireView().findViewById<CircleImageView>(R.id.iv_avatar3).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_friend_circle).text = "有新动态未查看"
            setImageForNet(requireView().findViewById<CircleImageView>(R.id.iv_avatar1), bean?.result?.headPortraitList?.get(0), R.mipmap.ic_default_avatar)
            setImageForNet(requireView().findViewById<CircleImageView>(R.id.iv_avatar2), bean?.result?.headPortraitList?.get(1), R.mipmap.ic_default_avatar)
            setImageForNet(requireView().findViewById<CircleImageView>(R.id.iv_avatar3), bean?.result?.headPortraitList?.get(2), R.mipmap.ic_default_avatar)
        }
    }

    override fun getUser(bean: UserBean?) {
        // Stored first because the visibility blocks later in this method read isMineVisible
        // rather than the bean.
        isMineVisible = bean?.result?.isVisible
        // Keeps only the result part; the click handlers in onNotManyClick read their fields from
        // it.
        this.bean = bean?.result
        //--用户头像！
        UserConfig.setUserHead(bean?.result?.headPortrait)
        //--是否认证！
        UserConfig.setActor(bean?.result?.isActor!!)
        //--身份---
        UserConfig.setIdentity(bean.result?.identity!!)
        //--昵称---
        requireView().findViewById<TextView>(R.id.tv_name).text = bean.result?.nickname
        //--头像--
        Glide.with(this)
                .load(bean.result?.headPortrait).
                error(R.mipmap.ic_default_avatar).
                circleCrop().
                into(requireView().findViewById(R.id.iv_avatar_ms))
        //--背景-
        Glide.with(this).
                load(bean.result?.backgroundImage).
                error(R.mipmap.icon_bg_default).
                centerCrop().
                into(requireView().findViewById(R.id.iv_bg))
        //--关注数----
        requireView().findViewById<TextView>(R.id.tv_follow_num).text = bean.result?.concernsNumber.toString()
        //--粉丝--
        requireView().findViewById<TextView>(R.id.tv_fans_num).text = bean.result?.fansNumber.toString()
        //--人气--
        requireView().findViewById<TextView>(R.id.tv_pop_num).text = bean.result?.popularityValue.toString()
        //--活跃--
        requireView().findViewById<TextView>(R.id.tv_active_num).text = bean.result?.activeValue.toString()
        //--创作-
        requireView().findViewById<TextView>(R.id.tv_opened)?.visibility = if (bean.result?.identity == 1) View.VISIBLE else View.GONE
        //--我的下载---历史合派--我的演唱--
        when (isMineVisible) {
            // 0 hides these three entries and 1 shows them. Any other value, null included, falls
            // to the empty branch and leaves the state set by the layout or by an earlier call.
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_mine_download)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_mine_hepai)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_mine_sing)?.visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.ll_mine_download)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_mine_hepai)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_mine_sing)?.visibility = View.VISIBLE
            }
            else->{}
        }
        // isActor picks the first badge: 0 hides it, while 1 and 2 show their own icons. Any other
        // value leaves the badge unchanged.
        if (bean.result?.isActor == 0) {
            requireView().findViewById<ImageView>(R.id.iv_type)?.visibility = View.GONE
        } else if (bean.result?.isActor == 1) {
            requireView().findViewById<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_type)?.setImageResource(R.mipmap.icon_yiren)
        } else if (bean?.result?.isActor == 2) {
            requireView().findViewById<ImageView>(R.id.iv_type)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_type)?.setImageResource(R.mipmap.icon_daka)
        }
        // The works entry is hidden on every call. It is shown again further down only for
        // identity 3 with isMineVisible 1.
        requireView().findViewById<LinearLayout>(R.id.ll_mine_works)?.visibility = View.GONE
        // identity picks the second badge: 0 hides it, and 1, 2 and 3 each show their own icon.
        // Other values leave it as it was.
        if (bean?.result?.identity == 0) {//--普通--
            requireView().findViewById<ImageView>(R.id.iv_type1)?.visibility = View.GONE
        } else if (bean?.result?.identity == 1) {//--vip--
            requireView().findViewById<ImageView>(R.id.iv_type1)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_type1)?.setImageResource(R.mipmap.ic_vip)
        } else if (bean?.result?.identity == 2) {//超级会员-
            requireView().findViewById<ImageView>(R.id.iv_type1)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_type1)?.setImageResource(R.mipmap.ic_svip)
        } else if (bean?.result?.identity == 3) {//名票-
            requireView().findViewById<ImageView>(R.id.iv_type1)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_type1)?.setImageResource(R.mipmap.ic_mp)
        }
        //--vip--使用期限
        if (bean?.result?.identity == 0 ) {
            // Membership row. identity 0 shows a sign-up prompt and an open button. Identities 1,
            // 2 and 3 show expireTime with an expiry suffix and a renew button, and identity 3
            // uses its own icon. Other identities leave the row untouched.
            requireView().findViewById<ImageView>(R.id.iv_vip)?.setImageResource(R.mipmap.ic_vip)
            requireView().findViewById<TextView>(R.id.tv_vip_time)?.setText("开通会员享受更多特权")
            requireView().findViewById<ImageView>(R.id.iv_vip_btn)?.setImageResource(R.mipmap.icon_kaitong)
        } else if (bean?.result?.identity == 1 ) {
            requireView().findViewById<ImageView>(R.id.iv_vip)?.setImageResource(R.mipmap.ic_vip)
            requireView().findViewById<TextView>(R.id.tv_vip_time)?.setText("${bean.result?.expireTime} 到期")
            requireView().findViewById<ImageView>(R.id.iv_vip_btn)?.setImageResource(R.mipmap.icon_xf)
        } else if (bean?.result?.identity == 2 ) {
            requireView().findViewById<ImageView>(R.id.iv_vip)?.setImageResource(R.mipmap.ic_svip)
            requireView().findViewById<TextView>(R.id.tv_vip_time)?.setText("${bean.result?.expireTime} 到期")
            requireView().findViewById<ImageView>(R.id.iv_vip_btn)?.setImageResource(R.mipmap.icon_xf)
        }else if (bean?.result?.identity == 3 ) {
            requireView().findViewById<ImageView>(R.id.iv_vip)?.setImageResource(R.mipmap.icon_list_mingpiao)
            requireView().findViewById<TextView>(R.id.tv_vip_time)?.setText("${bean.result?.expireTime} 到期")
            requireView().findViewById<ImageView>(R.id.iv_vip_btn)?.setImageResource(R.mipmap.icon_xf)
            // Only identity 3 reaches this line, so no other identity can ever see the works
            // entry.
            if(isMineVisible==1)requireView().findViewById<LinearLayout>(R.id.ll_mine_works).visibility = View.VISIBLE else
              requireView().findViewById<LinearLayout>(R.id.ll_mine_works).visibility = View.GONE
        }
        //--朋友圈--
        if (bean.result?.identity == 0 && bean.result?.isActor == 0) {
            // The friend circle is hidden only when identity is 0 and isActor is also 0. Every
            // other combination follows isMineVisible and shows the circle only for 1.
            requireView().findViewById<ConstraintLayout>(R.id.cl_friend_circle).visibility = View.GONE
        } else {
            if(isMineVisible==1)
                 requireView().findViewById<ConstraintLayout>(R.id.cl_friend_circle).visibility = View.VISIBLE
            else
                requireView().findViewById<ConstraintLayout>(R.id.cl_friend_circle).visibility = View.GONE
        }
        //----------**我的余额**----------***************
        val number = bean.result?.balance.toString()
        // Built from the string form, so BigDecimal holds the digits as printed rather than a
        // binary expansion. Example: 12345.678 is above 10000, divides to 1.2345678, rounds
        // half-up to 1.23 and shows "1.23 w". 10000.00 is not above the limit and shows "10000.00"
        // unchanged.
        val bd1 = BigDecimal(number)
        if ((bd1.toPlainString().toDouble()) > 10000) {
            // 10000 has only 2 and 5 as prime factors, so the quotient always terminates and
            // divide without a MathContext does not throw here.
            val divide = bd1.divide(BigDecimal(10000))
            // The quotient is computed as an exact BigDecimal, so the half-up rounding applies to
            // the true decimal value of the division.
            val decimal = divide.setScale(2, BigDecimal.ROUND_HALF_UP) //-又转成BigDecimal类型-
            requireView().findViewById<TextView>(R.id.tv_balance).text = "${decimal.toString()} w"
        } else {
            // At or below 10000 the value is shown without exponent notation; for example 9876.5
            // shows "9876.5".
            requireView().findViewById<TextView>(R.id.tv_balance).text = bd1.toPlainString()
        }
        //--跨界识音--经典唱段--评论--直播--
        if (bean.result?.isActor == 0) {
            // For non-actors the four entries are hidden only when identity is 0 to 3. Any other
            // identity value leaves them as they were.
            when (bean.result?.identity) {
                0, 1, 2, 3 -> {
                    requireView().findViewById<LinearLayout>(R.id.ll_kuajiezhiyin)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_jingdianchangduan)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_mine_comment)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_mine_live)?.visibility = View.GONE//--LIVE--
                }
            }
        } else {
            // Actors see the music, classic and comment entries only when isMineVisible is 1,
            // while the live entry is shown whatever the flag.
            if (isMineVisible == 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_kuajiezhiyin)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_jingdianchangduan)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_mine_comment)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_kuajiezhiyin)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_jingdianchangduan)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_mine_comment)?.visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_mine_live)?.visibility = View.VISIBLE
        }
        //--人气--活跃--
        when {
            // The first matching branch wins. identity 0 shows popularity only for isActor 1 or 2.
            // identity 1 or 2 always shows activity and adds popularity for any non-zero isActor.
            // Any other identity reaches the third branch only with isActor 0 and shows
            // popularity; for example identity 3 with isActor 1 falls to else and hides it.
            bean.result?.identity == 0 ->
            {
                if (bean.result?.isActor == 1 || bean.result?.isActor == 2) {
                    requireView().findViewById<LinearLayout>(R.id.ll_pop)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view1)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_pop_num)?.text = bean.result?.popularityValue.toString()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_pop)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.view1)?.visibility = View.GONE
                }
            }
            //--VIP或SVIP用户--
            bean.result?.identity == 1 || bean.result?.identity == 2 ->
            {
                requireView().findViewById<LinearLayout>(R.id.ll_active)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view2)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_active_num)?.text = bean.result?.activeValue.toString()
                // With isActor 0 the popularity row is not touched in this branch, so it keeps the
                // visibility from the layout or an earlier call.
                if (bean.result?.isActor != 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_pop)?.visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view1)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_pop_num)?.text = bean.result?.popularityValue.toString()
                }
            }
            // Reached only when identity is none of 0, 1 or 2.
            bean.result?.isActor == 0 ->
            {
                requireView().findViewById<LinearLayout>(R.id.ll_pop)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view1)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pop_num)?.text = bean.result?.popularityValue.toString()
            }
            else ->
            {
                requireView().findViewById<LinearLayout>(R.id.ll_pop)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.view1)?.visibility = View.GONE
            }
        }
    }

    override fun showToast(any: Any?) {

    }

    /**
     * The presenter gets this fragment as its MineView, so its results return through the
     * overrides above.
     */
    override fun createPresenter() = MinePresenter(this)

    override fun error() {

    }

    override fun layout_id() = R.layout.activity_mine

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // On API 21 and later the window is laid out behind a transparent status bar. initView
        // then pads the toolbar by the status-bar height so its content is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }

        initView(savedInstanceState)
        // The next statement registers this fragment as the host's permission listener. Its cast
        // fails unless the host is MainActivity.
        initListener()
        (activity as MainActivity).setOnPermissionsShouldListener(this)
    }

    private fun initView(savedInstanceState: Bundle?) {
        // The top padding equals CommonUtils.STATUS_BAR_HEIGHT, which offsets the full-screen
        // layout flags set in initFragment.
        requireView().findViewById<Toolbar>(R.id.toolbar).setPadding(0, CommonUtils.STATUS_BAR_HEIGHT, 0, 0)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the withdraw button follows network and config changes made
        // while the page was away. It is hidden without a network, and otherwise shown only when
        // the stored withdrawal type is the string "1".
        if (!NetUtils.isNetworkConnected(MyApplication.app)) {
            requireView().findViewById<TextView>(R.id.tv_withdraw).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_withdraw).visibility = if  (UserConfig.getTypeWithdrawal().equals("1")) View.VISIBLE else  View.GONE
        }
    }

    fun refresh() {
        // Results arrive later through getUser and getInviteCode, which redraw the page and update
        // inviteBean.
        presenter.getUser()
        presenter.getInviteCode()
    }

    private fun initListener() {
        // Every view below except the popularity and activity rows gets this fragment as its click
        // listener. onNotManyClick then switches on the view id.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_share).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_setting).setOnClickListener(this)
        //--vip-点击---
        requireView().findViewById<ImageView>(R.id.iv_vip_btn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_look_friend).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_recharge).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_withdraw).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_works).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_kuajiezhiyin).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_jingdianchangduan).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_comment).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_sing).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_hepai).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_download).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_order).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_mine_live).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_code).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.iv_avatar_ms).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_bg).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_follow).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_fans).setOnClickListener(this)
        // The popularity and activity rows get a null listener, so taps on them run no handler.
        requireView().findViewById<LinearLayout>(R.id.ll_pop).setOnClickListener(null)
        requireView().findViewById<LinearLayout>(R.id.ll_active).setOnClickListener(null)
        requireView().findViewById<LinearLayout>(R.id.ll_prize).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_balance).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_like).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_recommend).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener(this)
        //--FeedBackAdvice--
        requireView().findViewById<LinearLayout>(R.id.ll_feedback).setOnClickListener(this)
    }

    /**
     * Switches on the tapped view's id, and ids with no branch do nothing. Several destinations
     * get extras from the cached bean or isMineVisible, which are null until getUser has run.
     */
    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.ll_like -> startActivity(Intent(getContext(), MyLikeActivity::class.java).putExtra("type", isMineVisible))
            R.id.tv_recharge -> startActivity(Intent(getContext(), RechargeActivity::class.java))
            R.id.tv_withdraw -> startActivity(Intent(getContext(), WithdrawActivity::class.java))
            R.id.ll_mine_works -> startActivity(Intent(getContext(), MyWorksActivity::class.java))
            R.id.ll_mine_comment -> startActivity(Intent(getContext(), MyCommentActivity::class.java))
            R.id.ll_mine_sing -> startActivity(Intent(getContext(), MineRemoteSingActivity::class.java))
            R.id.ll_mine_hepai -> startActivity(Intent(getContext(), MineRemoteVideoActivity::class.java))
            R.id.ll_collect -> startActivity(Intent(getContext(), MyCollectActivity::class.java).putExtra("type", isMineVisible))
            R.id.ll_prize -> startActivity(Intent(getContext(), MyPrizeActivity::class.java).putExtra("identity", bean?.identity))
            R.id.ll_kuajiezhiyin -> startActivity(Intent(getContext(), MyMusicActivity::class.java))
            R.id.ll_jingdianchangduan -> startActivity(Intent(getContext(), MyClassicActivity::class.java))
            //--客服电话--
            R.id.ll_customer ->
            {
                // The chosen number goes to both this fragment and MainActivity before CALL_PHONE
                // is requested with code 102. The dialog is dismissed after that attempt even when
                // an exception was caught and printed.
                val callPhoneDialog = CallPhoneDialog.newInstance()
                callPhoneDialog?.show(requireActivity().supportFragmentManager, "call")
                callPhoneDialog?.setOnClickListener(object : CallPhoneDialog.onCallClickListener {
                    override fun call(num: String?) {
                        try {
                            phone = num!!

                            (activity as MainActivity).let {
                                it.phone = phone
                                it.checkSelfPermission("应用需要拨打电话权限，是否继续？",
                                    102, Manifest.permission.CALL_PHONE)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        callPhoneDialog?.dismissAllowingStateLoss()
                    }

                    // Cancel only closes the dialog; no permission is requested.
                    override fun cancel() {
                        callPhoneDialog?.dismissAllowingStateLoss()
                    }
                })
            }
            R.id.ll_feedback -> startActivity(Intent(getContext(), SuggestActivity::class.java))
            // Without a stored token the button leads to login. With a token it opens the web page
            // with the token in its query string: identity 1 or 2 get the renew page and title,
            // and any other value, including a null bean, gets the membership-centre page.
            R.id.iv_vip_btn -> if (TextUtils.isEmpty(UserConfig.getToken())) {
                startActivity(Intent(getContext(), LoginActivity::class.java))
            } else {
                startActivity(Intent(context, JsWebActivity::class.java)
                    .putExtra("url", "https://web.app.example/mobile/${if (bean?.identity == 1) "renew" else if (bean?.identity == 2) "renew" else "vip"}?token=${UserConfig.getToken()}")
                    .putExtra("title", if (bean?.identity == 1) "续费会员" else if (bean?.identity == 2) "续费会员" else "会员中心"))
            }
            //--换头像--
            R.id.iv_avatar_ms -> {
                // Set before any dialog opens, so postFile later sends the uploaded URL to
                // changePhoto.
                type = 0
                DialogUtils.getInstance().choosePhotoTextDialog(getContext(), "更换头像",
                    object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(string: String?, type: Int) {
                            // Inside this callback, type is the callback parameter and not the
                            // field. The string "1" means gallery and anything else means camera,
                            // and the rationale text matches that choice. The picker opens only
                            // from the dialog's positive button; its negative button does nothing.
                            val permission = if (string == "1") "为了实现设置头像功能，需要读写设备上的照片及文件，您如拒绝开启，将无法启用上述功能" else "为了实现设置头像功能，需要您的相机权限，您如拒绝开启，将无法启用上述功能"
                            AlertDialog.Builder(requireContext(), R.style.Base_AlertDialog_Style)
                                .setTitle(R.string.mis_permission_dialog_title)
                                .setMessage(permission)
                                .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                                .setPositiveButton(R.string.mis_permission_dialog_ok,
                                    object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface?, which: Int) {
                                            if (string == "1") {
                                                // Gallery requests use code 188 and camera requests
                                                // use 909; onActivityResult handles both codes the
                                                // same way.
                                                PictureSelector.create(this@MineFragment)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .isAndroidQTransform(true)
                                                    .maxSelectNum(1)
                                                    .imageSpanCount(4)// 每行显示个数 int
                                                    .selectionMode(2)
                                                    .isPreviewImage(true)// 是否可预览图片 true or false
                                                    .isCamera(false)// 是否显示拍照按钮 true or false
                                                    .forResult(188)
                                            } else {
                                                PictureSelector.create(this@MineFragment)
                                                    .openCamera(PictureMimeType.ofImage())
                                                    .isAndroidQTransform(true)
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .imageSpanCount(4)// 每行显示个数 int
                                                    .selectionMode(2)
                                                    .isPreviewImage(true)// 是否可预览图片 true or false
                                                    .forResult(909)
                                            }
                                        }
                                    })
                                .show()
                        }
                    }).show()
            }
            //-换背景--
            R.id.iv_bg -> {
                // Same as the avatar path, but with type 1 and no rationale dialog: the picker
                // opens as soon as a source is chosen.
                type = 1
                DialogUtils.getInstance().choosePhotoTextDialog(getContext(), "更换背景",
                        object : DialogUtils.StringCallBack1{
                            override fun onCallBack(string: String?, type: Int) {
                                 if (string == "1") {
                                    PictureSelector.create(this@MineFragment)
                                        .openGallery(PictureMimeType.ofImage())
                                        .isAndroidQTransform(true)
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .maxSelectNum(1)
                                        .imageSpanCount(4)// 每行显示个数 int
                                        .selectionMode(2)
                                        .isPreviewImage(true)// 是否可预览图片 true or false
                                        .isCamera(false)// 是否显示拍照按钮 true or false
                                        .forResult(188)
                                } else {
                                    PictureSelector.create(this@MineFragment)
                                        .openCamera(PictureMimeType.ofImage())
                                        .isAndroidQTransform(true)
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .imageSpanCount(4)// 每行显示个数 int
                                        .selectionMode(2)
                                        .isPreviewImage(true)// 是否可预览图片 true or false
                                        .forResult(909)
                                }
                            }
                        }).show()
            }
            R.id.cl_balance -> {
                startActivity(Intent(getContext(), BalanceActivity::class.java))
            }
            //--关注--粉丝--
            R.id.ll_follow -> startActivity(Intent(context, MyFollowActivity::class.java))
            R.id.ll_fans -> startActivity(Intent(context, MyFansActivity::class.java))
            R.id.tv_look_friend -> {
                startActivity(Intent(getContext(), FriendCircleActivity::class.java))
            }
            R.id.ll_share -> {
                DialogUtils.getInstance().shareDialog(getContext(), object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, type: Int) {
                        // If the cached bean or its id is null, the callback returns before
                        // sharing. Otherwise the string picked in the share dialog is passed on
                        // along with the user's share URL, nickname and avatar.
                        ShareUtils.getInstance(context).shareUrl(bean?.id?.toInt() ?: return,
                                TheatreType.User.type,
                                string,
                                "分享${bean?.nickname}的主页",
                                bean?.shareUrl,
                                bean?.headPortrait,
                                "快来看看${bean?.nickname}的风采吧")
                    }
                }).show()
            }
            //--设置--
            R.id.ll_setting -> startActivity(Intent(getContext(), SettingActivity::class.java).putExtra("mobile", bean?.mobile))
            // Both entries share the invite link from inviteBean. The two leading arguments are -1
            // in place of a user id and type, and the avatar comes from the value getUser cached
            // in UserConfig.
            R.id.ll_recommend, R.id.ll_code -> {
               DialogUtils.getInstance().shareDialog(getContext(), object : DialogUtils.StringCallBack1 {
                   override fun onCallBack(string: String?, type: Int) {
                       ShareUtils.getInstance(context)
                           .shareUrl(-1, -1, string, "邀请你使用峰剧场", inviteBean?.result?.invitationCodeShareUrl,
                               UserConfig.getUserHead(), "加入峰剧场，即刻体验好剧")
                   }
               }).show()
            }
            R.id.ll_mine_order -> {
                startActivity(Intent(getContext(), MyAppointActivity::class.java))
            }
            //--我的直播--
            R.id.ll_mine_live -> startActivity(Intent(context, MyLiveActivity::class.java))
            //--我的下载--
            R.id.ll_mine_download -> {
                (activity as MainActivity).checkSelfPermission("我的下载需要访问您的存储权限，是否继续？",
                    101, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            }

        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Starts empty, so a result other than RESULT_OK or an unknown request code uploads
        // nothing.
        var list = mutableListOf<LocalMedia>()
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                909 -> {
                    // Camera result. Only the first entry is used. On Android Q and later the code
                    // reads androidQToPath, matching the isAndroidQTransform(true) option set when
                    // the picker opened; older versions use path.
                    list = PictureSelector.obtainMultipleResult(data) as MutableList<LocalMedia>
                    if (list.size > 0) {
                        imgPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            list[0].androidQToPath!!
                        } else list[0].path
                        // One form part named "files" holds the image. Only the parts list is
                        // passed on, and the presenter's answer returns through postFile, where
                        // the type field picks avatar or background.
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file = File(imgPath)
                        val fileBody = file.asRequestBody("multipart/form-data".toMediaType())
                        builder.addFormDataPart("files", file.name, fileBody)
                        val parts = builder.build().parts
                        presenter.postFile(parts)
                    }
                }
                188 -> {
                    // Gallery result, handled exactly like the camera result above.
                    list = PictureSelector.obtainMultipleResult(data) as MutableList<LocalMedia>
                    if (list.size > 0) {
                        imgPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {list[0].androidQToPath!!} else list[0].path
                        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        val file = File(imgPath)
                        val fileBody = file.asRequestBody("multipart/form-data".toMediaType())
                        builder.addFormDataPart("files", file.name, fileBody)
                        val parts = builder.build().parts
                        presenter.postFile(parts)
                    }
                }
            }
        }
    }

    override fun noShouldListener() {

        // Runs when a requested permission is refused; the message goes through this fragment's
        // showToast.
        showToast("权限拒绝")
    }

    override fun shouldListener(requestCode: Int) {
        // Code 101 opens the downloads screen. Code 102 dials the number stored in phone with
        // ACTION_CALL, which places the call directly rather than opening the dialer.
        if (requestCode == 101) startActivity(Intent(getContext(), MyDownloadActivity::class.java))
        else if(102==requestCode){
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$phone")
            startActivity(intent)
        }
    }


    /**
     * Values for the private state field declared at the top of the class.
     */
    private enum class CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }
}
