/*
 * Shows the current user's chorus records in a paged, pull-to-refresh list with two tabs, and lets
 * them like, share, open or publish entries. Each list request goes through MyRemoteSingPresenter
 * with the current page, size and tab, and the results come back through getMyRemoteSing, like and
 * unLike. Tapping a row stores its index in followPos and its record in bean, and later
 * like/unLike callbacks and EventBus count updates are written back to that row. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyRemoteSingAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.MyRemoteSingPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyRemoteSingView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineRemoteSingActivity : BaseActivity<MyRemoteSingPresenter>(), MyRemoteSingView {
    /**
     * Record of the most recently tapped row, set before any click branch runs and later updated
     * in place by the EventBus handlers.
     */
    var bean: RecommendAudioBean.PageBean.RecordsBean? = null
    private var tab = 0 //0发布 1参与
    var adapter: MyRemoteSingAdapter? = null
    /**
     * Adapter index of the most recently tapped row, and the row that like, unLike and the event
     * handlers change; stays -1 until a row is tapped.
     */
    var followPos = -1
    /**
     * 1-based page number: refresh and tab switches reset it to 1, and load-more increments it.
     */
    private var page = 1
    /**
     * Page size sent with every request, and also the threshold for deciding that the last page
     * has arrived.
     */
    private var size = 10
    /**
     * Local path of the video picked or recorded, passed on to the publish screen.
     */
    private var videoPath = ""


    override fun getMyRemoteSing(bean: RecommendAudioBean?) {
        findViewById<SwipeRefreshLayout>(R.id.srl).setRefreshing(false);
        // Page 1 replaces the whole list, so a refresh or tab switch drops the old rows; later
        // pages are appended.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            // The empty image is toggled only on page 1, after the replace, based on the adapter's
            // item count.
            if (adapter?.getData()?.size!! == 0) {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }

        // A short page ends paging: with size 10, a page of 7 records calls loadMoreEnd, while a
        // full page of 10 leaves load-more enabled.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    /**
     * Applies a confirmed like to the row at followPos: sets isLike to 1 and raises likeNumber by
     * one (4 becomes 5), then redraws the whole list.
     */
    override fun like() {
        adapter?.data?.get(followPos)?.isLike = 1
        adapter?.data?.get(followPos)?.let {
            it.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! + 1
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Mirror of like: sets isLike to 0 and lowers likeNumber by one for the row at followPos.
     */
    override fun unLike() {
        adapter?.data?.get(followPos)?.isLike = 0
        adapter?.data?.get(followPos)?.let {
            it.likeNumber = adapter?.data?.get(followPos)?.likeNumber!! - 1
        }
        adapter?.notifyDataSetChanged()
    }

    override fun initPresenter(): MyRemoteSingPresenter {
        return MyRemoteSingPresenter(this);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_remote_sing)
        addActivity(this)
        EventBus.getDefault().register(this)
        initView()
        initListener()
    }


    private fun initView() {
        initTextStyle(findViewById<TextView>(R.id.tv_title));
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = MyRemoteSingAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true);
        // followPos and bean are set before the view id is checked, so the presenter callbacks and
        // the events that follow act on this row.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            followPos = position
            bean = adapter?.data?.get(position)
            when (view.id) {
                R.id.cl, R.id.tv_look_video, R.id.lAudio, R.id.iv_video -> {
                    startActivity(Intent(this, RemoteSingActivity::class.java).putExtra("id", adapter?.data?.get(position)?.id).putExtra("type", 0))
                }
                // The praise and good views toggle the like: a row with isLike 1 sends unLike, and
                // any other value sends like.
                R.id.iv_praise, R.id.tv_praise, R.id.iv_good, R.id.tv_good -> {
                    if (adapter?.data?.get(position)?.isLike == 1) {
                        presenter.unLike(adapter?.data?.get(position)?.id!!)
                    } else {
                        presenter.like(adapter?.data?.get(position)?.id!!)
                    }
                }
                R.id.iv_share -> {
                    val audioBean = adapter?.data?.get(position)
                    // The chorus type and the record's name, share URL, audio URL and picture are
                    // passed to shareMusic together with the string the dialog returns.
                    DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(s: String, position: Int) {
                            ShareUtils.getInstance(this@MineRemoteSingActivity).shareMusic(audioBean?.id!!.toInt(), TheatreType.Chorus.type, s, audioBean?.name, audioBean?.shareUrl, audioBean?.audioUrl, audioBean?.picUrl, "作者：" + audioBean?.author)
                        }
                    }).show()
                }
            }
        }
        // Each load-more request asks for the next page of the current tab.
        adapter?.setOnLoadMoreListener({
            page += 1
            presenter.getMyRemoteSingList(page, size, tab)
        }, findViewById(R.id.rv))
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            page = 1
            presenter.getMyRemoteSingList(page, size, tab)
        }

        // First load: page 1 of tab 0.
        presenter.getMyRemoteSingList(page, size, tab)

    }


    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_join).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_publish).setOnClickListener(this)
    }

    /**
     * Branches on the ids of the four views wired in initListener.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_join -> {
                // Switching tabs does nothing if the tab is already selected; otherwise it swaps
                // the text colours and the background highlight, resets to page 1 and reloads.
                if (tab != 1) {
                    tab = 1
                    findViewById<TextView>(R.id.tv_publish).setTextColor(Color.parseColor("#333333"))
                    findViewById<TextView>(R.id.tv_publish).background = null
                    findViewById<TextView>(R.id.tv_join).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.tv_join).setBackgroundResource(R.drawable.bg_round_cyna_4)
                    page = 1
                    presenter.getMyRemoteSingList(page, size, tab)
                }
            }
            R.id.tv_publish -> {
                if (tab != 0) {
                    tab = 0
                    findViewById<TextView>(R.id.tv_publish).setTextColor(Color.parseColor("#ffffff"))
                    findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_cyna_4)
                    findViewById<TextView>(R.id.tv_join).setTextColor(Color.parseColor("#333333"))
                    findViewById<TextView>(R.id.tv_join).background = null
                    page = 1
                    presenter.getMyRemoteSingList(page, size, tab)
                }
            }
            R.id.iv_publish -> {
                // Publishing is allowed when getIdentity is 3 or getActor is 1 or 2; any other
                // user gets a one-button notice dialog.
                if (UserConfig.getIdentity() == 3 || UserConfig.getActor() == 1 || UserConfig.getActor() == 2) {

                    startActivity(Intent(this, ChooseSongActivity::class.java))
                } else {
                    DialogUtils.getInstance().sureOneBtnDialog(this, "提示", "只有是名票、艺人和大咖的用户可发布合唱").show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are read only on RESULT_OK and only when at least one item was returned;
        // just the first item is used.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    if (selectList.size > 0) {
                        // On Android Q and later, the androidQToPath copy is used instead of path.
                        videoPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            selectList[0].androidQToPath
                        } else {
                            selectList[0].path
                        }
                        // id 0 is passed to the publish screen with the chosen path.
                        startActivity(Intent(this, PublishRemoteVideoActivity::class.java).putExtra("path", videoPath).putExtra("id", 0))
                    }

                }
                //录视频
                PictureConfig.REQUEST_CAMERA -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    if (selectList.size > 0) {
                        videoPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            selectList[0].androidQToPath
                        } else {
                            selectList[0].path
                        }
                        startActivity(Intent(this, PublishRemoteVideoActivity::class.java).putExtra("path", videoPath).putExtra("id", 0))
                    }
                }
            }
        }
    }

    /**
     * Writes the new like count and like state into bean and puts it back at followPos, so the row
     * stays in sync with changes made on the detail screen.
     */
    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        bean?.likeNumber = e.num
        bean?.isLike = e.isLike
        adapter?.setData(followPos, bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        bean?.commentNumber = e.num
        adapter?.setData(followPos, bean!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in onCreate, so no events are delivered
        // after destruction.
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
