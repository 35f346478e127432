/*
 * Shows another user's profile page for the user id passed as the "id" long extra. onCreate lets
 * the layout draw under a transparent status bar, then initView registers a collapse listener on
 * the app bar and asks the presenter for the profile. The presenter answers through getOther,
 * which fills in the header. On the first answer only, getOther also builds the tab list and the
 * ViewPager pages and passes the id to each page fragment. Follow and unfollow clicks go through
 * the presenter, and their callbacks fetch the profile again, so getOther runs once more and
 * refreshes the follow button. On leaving, the current follow flag is returned to the caller with
 * result code 200.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.dormevia.feng.MyApplication
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingPageAdapter
import cn.dormevia.feng.adapter.TabAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.OtherBean
import cn.dormevia.feng.bean.TabBean
import cn.dormevia.feng.fragment.AboutFragment
import cn.dormevia.feng.fragment.OtherAudioFragment
import cn.dormevia.feng.fragment.OtherCrossFragment
import cn.dormevia.feng.fragment.OtherFriendFragment
import cn.dormevia.feng.fragment.OtherLiveFragment
import cn.dormevia.feng.fragment.OtherRemoteSingFragment
import cn.dormevia.feng.fragment.OtherRemoteVideoFragment
import cn.dormevia.feng.fragment.OtherWorkFragment
import cn.dormevia.feng.presenter.OtherPresenter
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.OtherView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_other.*

class OtherActivity : BaseActivity<OtherPresenter>(), OtherView {
    // Holds the whole profile response because the audio and cross fragment lazy builders read it
    // with !!. getOther assigns it before initTab first touches those fragments.
    private var otherBean: OtherBean? = null
    // Holds the profile result used for the collapsed title and the share text. It stays null
    // until the first getOther call.
    private var bean: OtherBean.ResultBean? = null
    // Starts as null, so the first offset callback always differs from the stored state and
    // applies its styling.
    private var state: CollapsingToolbarLayoutState? = null


    override fun initPresenter() = OtherPresenter(this)
    companion object {
        // Points at the live instance from initView onward. onDestroy clears it only if it still
        // points at this instance, so a newer instance keeps its reference.
        var activity: OtherActivity? = null

    }

    // Holds the value 1 when the shown user is followed, as read from the profile in getOther. It
    // decides follow or unfollow on click and is sent back as the "isFollow" result extra.
    private var isFollow = 0
    private var type = 0
    // Stays null until the profile loads. Only the value 1 adds the tabs and fragment data that
    // initTab and getOther gate on it.
    private var isVisible: Int? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags let content draw behind the transparent status bar. That is why initView
        // pads the toolbar down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_other)
        // Paired with finishActivity in onDestroy.
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        activity = this
        toolbar.setPadding(0, CommonUtils.STATUS_BAR_HEIGHT, 0, 0)

        // i is the app bar's vertical offset. It is 0 when fully expanded and grows negative while
        // collapsing. For example, with a totalScrollRange of 300, i = -120 is intermediate and i
        // = -300 is collapsed.
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                if (i == 0) {//还原（展开）
                    // The state check restyles the title, back icon and status bar only when the
                    // state actually changes, not on every scroll pixel.
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED//修改状态标记为展开
                        tv_title.text = "个人中心"
                        tv_title.setTextColor(ContextCompat.getColor(this@OtherActivity, R.color.white))
                        iv_back.setImageResource(R.mipmap.icon_back_white)

                        CommonUtils.setStatusBarLight(this@OtherActivity, window, true)
                    }

                } else if (Math.abs(i) >= appBarLayout.totalScrollRange) {//折叠（收缩）

                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        // Shows the user's nickname in the collapsed bar. It is null if the
                        // profile has not loaded yet.
                        tv_title.text = bean?.nickname
                        tv_title.setTextColor(ContextCompat.getColor(this@OtherActivity, R.color.alivc_common_font_gray_333))
                        iv_back.setImageResource(R.mipmap.icon_back_black)
                        state = CollapsingToolbarLayoutState.COLLAPSED//修改状态标记为折叠
                        CommonUtils.setStatusBarLight(this@OtherActivity, window, false)
                    }
                } else {//中间状态
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        state = CollapsingToolbarLayoutState.INTERNEDIATE//修改状态标记为中间
                    }

                }
            }
        })
        // Falls back to id 0 if the extra is missing. The response arrives through getOther.
        presenter.getOther(intent.getLongExtra("id", 0))

    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        ll_share.setOnClickListener(this)
        tv_follow.setOnClickListener(this)
        tv_chat.setOnClickListener(this)
    }

    // Returns the same result as the back icon branch in onNotManyClick.
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isFollow", isFollow)
        setResult(200, intent)
        finish()
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            com.aliyun.player.alivcplayerexpand.R.id.iv_back -> {
                val intent = Intent()
                intent.putExtra("isFollow", isFollow)
                setResult(200, intent)
                finish()
            }
            R.id.tv_chat -> {
                // Without a token, the user is sent to login instead of the message screen.
                if (UserConfig.getToken().isEmpty()) {
                    MyApplication.moveToLoginActivity()
                } else {
                    startActivity(Intent(this, SendMsgActivity::class.java).putExtra("id", intent.getLongExtra("id", 0)))
                }
            }
            R.id.tv_follow -> {
                // The presenter answers through follow or cancelFollow, which both re-fetch the
                // profile to refresh isFollow.
                if (isFollow == 1) {
                    presenter.cancelFollow(intent.getLongExtra("id", 0))
                } else {

                    presenter.follow(intent.getLongExtra("id", 0))
                }
            }
            R.id.ll_share -> {
                DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string: String?, i: Int) {
                        // Sharing does nothing if the profile has not loaded yet.
                        val id = bean?.id ?: return
                        // The profile id is narrowed from Long to Int for the share call. The
                        // title and description embed the nickname.
                        ShareUtils.getInstance(this@OtherActivity).shareUrl(id.toInt(), TheatreType.User.type, string, "分享${bean?.nickname}的主页", bean?.shareUrl, bean?.headPortrait, "快来看看${bean?.nickname}的风采吧")

                    }

                }
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    var tabAdapter: TabAdapter? = null
    // Tab labels kept parallel to livePageList. Every append pairs one TabBean with one fragment,
    // so a tab's position equals its ViewPager page position.
    var list = ArrayList<TabBean>()
    /**
     * 添加tab
     * @param actor
     * @param identity
     */
    private fun initTab(actor: Int, identity: Int) {
        // The first tab and its fragment are always added, and this tab starts as the selected
        // one.
        var bean = TabBean()
        bean.select = 1
        bean.name = "关于TA"
        livePageList.add(aboutFragment)
        list.add(bean)
        // Worked case: actor 1, identity 0, isVisible 1 gives seven pages. They are about, two
        // actor tabs, friends, live, and the two remote tabs. With actor 0, identity 0 and
        // isVisible null, only the first tab exists.
        if (actor == 1 || actor == 2) {
            if (isVisible == 1) {
                bean = TabBean()
                bean.select = 0
                bean.name = "经典唱段"
                livePageList.add(audioFragment)
                list.add(bean)

                bean = TabBean()
                bean.select = 0
                bean.name = "跨界之音"
                livePageList.add(crossFragment)
                list.add(bean)
            }
        }
        if (actor == 1 || actor == 2 || identity == 3) {
            if (isVisible == 1) {

                bean = TabBean()
                bean.select = 0
                bean.name = "朋友圈"
                livePageList.add(friendFragment)
                list.add(bean)
            }
        }



        // This live tab depends only on actor and is not gated by isVisible.
        if (actor == 1 || actor == 2) {

            bean = TabBean()
            bean.select = 0
            bean.name = "直播"
            livePageList.add(liveFragment)
            list.add(bean)
        }

        if (identity == 3) {
            if (isVisible == 1) {

                bean = TabBean()
                bean.select = 0
                bean.name = "作品"

                // The label and fragment are appended in the other order here, but both are
                // appended back to back, so the two lists stay aligned.
                list.add(bean)
                livePageList.add(workFragment)
            }
        }



        if (isVisible == 1) {
            bean = TabBean()
            bean.select = 0
            bean.name = "合唱"
            livePageList.add(remoteAudioFragment)
            list.add(bean)

            bean = TabBean()
            bean.select = 0
            bean.name = "合拍"
            livePageList.add(remoteVideoFragment)
            list.add(bean)
        }


        // A limit equal to the page count keeps every page fragment alive once created.
        vp_content.offscreenPageLimit = list.size

        vp_content.setCanSwipe(false)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tabAdapter = TabAdapter()
        rv.adapter = tabAdapter
        tabAdapter?.setNewData(list)

        tabAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Clears every tab's select flag, marks only the clicked one, redraws the list and
                // moves the pager to the same index.
                for (i in 0 until (tabAdapter?.data?.size
                        ?: throw KotlinNullPointerException())) {
                    tabAdapter?.data?.get(i)?.select = 0
                }
                tabAdapter?.data?.get(position)?.select = 1
                tabAdapter?.notifyDataSetChanged()
                vp_content.currentItem = position
            }

        })
        //设置适配器
        var liveStreamingPageAdapter = LiveStreamingPageAdapter(supportFragmentManager, livePageList)
        vp_content.adapter = liveStreamingPageAdapter
        vp_content.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    // Called by the presenter on the first load and again after each follow or unfollow.
    override fun getOther(bean: OtherBean?) {
        isVisible = bean?.result?.isVisible
        this.otherBean = bean
        this.bean = bean?.result
        tv_name.text = bean?.result?.nickname
        Glide.with(this).load(bean?.result?.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(iv_avatar)
        tv_follow_num.text = bean?.result?.concernsNumber.toString()
        tv_fans_num.text = bean?.result?.fansNumber.toString()
        // If the response has no isFollow value, this throws KotlinNullPointerException before any
        // later UI update.
        isFollow = bean?.result?.isFollow ?: throw KotlinNullPointerException()

        Glide.with(this).load(bean?.result?.backgroundImage).error(R.mipmap.icon_bg_default).centerCrop().into(iv_bg)

        // The button shows the followed style for 1 and the follow style for any other value.
        if (isFollow == 1) {

            tv_follow.text = "已关注"
            tv_follow.setTextColor(Color.parseColor("#14BEB8"))
            tv_follow.setBackgroundResource(R.drawable.bg_stoke_cyna_4)
        } else {

            tv_follow.text = "关注"
            tv_follow.setTextColor(Color.parseColor("#ffffff"))
            tv_follow.setBackgroundResource(R.drawable.bg_round_cyna_4)
        }
        // Badges, stat rows, tabs and fragment data are set up only on the first response. Later
        // responses from follow or unfollow only refresh the name, avatar, counts, background and
        // follow button.
        if (isFrist) {
            isFrist = false

            if (bean?.result?.isActor == 0) {

                iv_type.visibility = View.GONE
            } else if (bean?.result?.isActor == 1) {

                iv_type.visibility = View.VISIBLE
                iv_type.setImageResource(R.mipmap.icon_yiren)
            } else if (bean?.result?.isActor == 2) {

                iv_type.visibility = View.VISIBLE
                iv_type.setImageResource(R.mipmap.icon_daka)
            }
            if (bean?.result?.identity == 0) {
                iv_type1.visibility = View.GONE
            } else if (bean?.result?.identity == 1) {

                iv_type1.visibility = View.VISIBLE
                iv_type1.setImageResource(R.mipmap.ic_vip)
            } else if (bean?.result?.identity == 2) {

                iv_type1.visibility = View.VISIBLE
                iv_type1.setImageResource(R.mipmap.ic_svip)
            } else if (bean?.result?.identity == 3) {

                iv_type1.visibility = View.VISIBLE
                iv_type1.setImageResource(R.mipmap.icon_mp)
            }
            // Stat rows by case. With identity 0, only popularity shows, and only for actor 1 or
            // 2. With identity 1 or 2, activity always shows, plus popularity when actor is not 0.
            // With any other identity, popularity shows only when actor is 0.
            if (bean?.result?.identity == 0) {
                if (bean.result?.isActor == 1 || bean.result?.isActor == 2) {
                    ll_pop.visibility = View.VISIBLE
                    view1.visibility = View.VISIBLE
                    tv_pop_num.text = bean.result?.popularityValue.toString()
                } else {
                    ll_pop.visibility = View.GONE
                    view1.visibility = View.GONE
                }
            } else if (bean?.result?.identity == 1 || bean?.result?.identity == 2) {

                if (bean.result?.isActor == 0) {
                    ll_active.visibility = View.VISIBLE
                    view2.visibility = View.VISIBLE
                    tv_active_num.text = bean.result?.activeValue.toString()
                } else {

                    ll_active.visibility = View.VISIBLE
                    view2.visibility = View.VISIBLE
                    tv_active_num.text = bean.result?.activeValue.toString()
                    ll_pop.visibility = View.VISIBLE
                    view1.visibility = View.VISIBLE
                    tv_pop_num.text = bean.result?.popularityValue.toString()
                }

            } else if (bean != null && bean.result?.isActor == 0) {
                ll_pop.visibility = View.VISIBLE
                view1.visibility = View.VISIBLE
                tv_pop_num.text = bean.result?.popularityValue.toString()
            } else {
                ll_pop.visibility = View.GONE
                view1.visibility = View.GONE
            }
            // Passes actor and identity to initTab and throws if either is missing.
            initTab(bean?.result?.isActor ?: throw KotlinNullPointerException(), bean?.result?.identity
                    ?: throw KotlinNullPointerException())

            // Each setData below uses the same condition as the initTab branch that added that
            // fragment. Calling it on a fragment's lazy property also creates the fragment if it
            // does not exist yet.
            aboutFragment.setData(intent.getLongExtra("id", 0))
            if (bean?.result?.isActor == 1 || (bean?.result?.isActor ?: throw KotlinNullPointerException()) == 2) {
                if (isVisible == 1) {
                    audioFragment.setData(intent.getLongExtra("id", 0))
                    crossFragment.setData(intent.getLongExtra("id", 0))
                }
            }
            if (bean?.result?.isActor == 1 || bean?.result?.isActor == 2 || bean?.result?.identity == 3) {

                if (isVisible == 1) {
                    friendFragment.setData(intent.getLongExtra("id", 0))
                }
            }
            // Live data is given for actor 1 or 2, matching the live tab's condition in initTab.
            if (bean?.result?.isActor == 1) {
                liveFragment.setData(intent.getLongExtra("id", 0))
            } else if ((bean?.result?.isActor ?: throw KotlinNullPointerException()) == 2) {
                liveFragment.setData(intent.getLongExtra("id", 0))
            }
            if (bean?.result?.identity == 3) {
                if (isVisible == 1) {
                    workFragment.setData(intent.getLongExtra("id", 0))
                }
            }

            if (isVisible == 1) {

                remoteAudioFragment.setData(intent.getLongExtra("id", 0))
                remoteVideoFragment.setData(intent.getLongExtra("id", 0))
            }
        }
    }

    // Set to false by the first getOther call, so tabs are never rebuilt or duplicated.
    private var isFrist = true

    // Tracks which app bar state was last applied so the offset listener only reacts to
    // transitions.
    private enum class CollapsingToolbarLayoutState {
        EXPANDED, COLLAPSED, INTERNEDIATE
    }

    // Re-fetches the profile so getOther reloads isFollow and the follow button.
    override fun follow() {

        presenter.getOther(intent.getLongExtra("id", 0))

    }

    // Re-fetches the profile in the same way after unfollowing.
    override fun cancelFollow() {

        presenter.getOther(intent.getLongExtra("id", 0))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference only if no newer instance has replaced it.
        if (activity === this) activity = null
        finishActivity(this)
    }

    private val livePageList: ArrayList<Fragment> by lazy { ArrayList<Fragment>() }
    val aboutFragment: AboutFragment by lazy { AboutFragment() }
    // Requires otherBean to be non-null on first access. That holds because it is first accessed
    // inside initTab, which getOther reaches only after assigning otherBean.
    val audioFragment: OtherAudioFragment by lazy { OtherAudioFragment().newInstance(otherBean!!) }
    val crossFragment: OtherCrossFragment by lazy { OtherCrossFragment().newInstance(otherBean!!) }
    val friendFragment: OtherFriendFragment by lazy { OtherFriendFragment() }
    val liveFragment: OtherLiveFragment by lazy { OtherLiveFragment() }
    val workFragment: OtherWorkFragment by lazy { OtherWorkFragment() }
    val remoteVideoFragment: OtherRemoteVideoFragment by lazy { OtherRemoteVideoFragment() }
    val remoteAudioFragment: OtherRemoteSingFragment by lazy { OtherRemoteSingFragment() }
}
