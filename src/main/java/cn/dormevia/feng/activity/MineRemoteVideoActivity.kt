/*
 * Shows a paged list of remote videos split across two tabs, and lets the user like, comment on,
 * share, play or publish a video. The activity sends every list fetch and like toggle to
 * MyRemoteVideoPresenter, and the results come back through the MyRemoteVideoView callbacks
 * getMyRemoteVideoList, like and unLike. Tapping a row stores its position and item in followPos
 * and bean. Later EventBus events and presenter callbacks update that same row. Refresh,
 * load-more, tab switches and a result from the detail screen all share page, size and tab, and
 * each one resets or advances page before it fetches.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.RemoteVideoListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyRemoteVideoListBean
import cn.dormevia.feng.presenter.MyRemoteVideoPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyRemoteVideoView
import cn.dormevia.feng.widget.GlideEngine

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_my_remote_video.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineRemoteVideoActivity : BaseActivity<MyRemoteVideoPresenter>(), MyRemoteVideoView {


    private var tab = 0 // 0: tv_publish  1: tv_join

    /**
     * Created in initView. Every list callback reads and changes the rows through this adapter.
     */
    var adapter: RemoteVideoListAdapter? = null
    /**
     * The position of the last tapped row. It is -1 until a row is tapped, so like, unLike and the
     * event handlers depend on a tap having happened first.
     */
    var followPos = -1
    /**
     * The item of the last tapped row. The event handlers change this object in place and then
     * hand it back to the adapter at followPos.
     */
    var bean: MyRemoteVideoListBean.PageBean.RecordsBean? = null
    /**
     * The page to request, starting at 1. A response on page 1 replaces the list, and a response
     * on any later page is appended.
     */
    private var page = 1
    /**
     * The page size. It is also the threshold for deciding whether more pages exist.
     */
    private var size = 10
    /**
     * The local file path of the picked or recorded video, passed on to the publish screen.
     */
    private var videoPath = ""

    /**
     * Registers with EventBus before initView starts the first fetch, so events are delivered for
     * the whole life of the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_remote_video)
        addActivity(this)
        EventBus.getDefault().register(this)
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Copies the like count and like state from the event onto the tapped item and redraws only
     * that row.
     */
    @Subscribe
    fun onUpdateLikeNumEvent(event: UpdateLikeNumEvent) {//点赞 单视频同步更新
        bean?.likeNumber = event.num
        bean?.isLike = event.isLike
        adapter?.setData(followPos, bean!!)
    }


    /**
     * Copies the comment count from the event onto the tapped item and redraws that row.
     */
    @Subscribe
    fun onUpdateCommentNumEvent(event: UpdateCommentNumEvent) { // 评论 单视频同步更新
        bean?.commentNumber = event.num
        adapter?.setData(followPos, bean!!)
    }


    /**
     * Sets up the list, its tap, load-more and pull-to-refresh handlers, and then requests page 1
     * for the current tab.
     */
    private fun initView() {
        initTextStyle(tv_title)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = RemoteVideoListAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // Every child tap first records the row, so that the like callbacks and the sync events
        // know which item to update.
        adapter!!.setOnItemChildClickListener { _, view, pos ->
            followPos = pos
            bean = adapter?.data?.get(pos)
            when (view.id) {
                R.id.tv2, R.id.tv_comment_num -> {//评论
                    startActivityForResult(Intent(this, RemoteVideoActivity::class.java)
                        .putExtra("id", adapter?.data?.get(pos)?.id), 1001)

                }
                // The current isLike value decides the request: 1 sends unLike and any other value
                // sends like. The presenter then calls back like() or unLike() to update the row.
                R.id.tv, R.id.tv_like_num -> { //点赞
                    if (adapter?.data?.get(pos)?.isLike == 1) {
                        presenter.unLike(adapter?.data?.get(pos)?.id!!)
                    } else {
                        presenter.like(adapter?.data?.get(pos)?.id!!)
                    }
                }
                // Tapping the row body opens the same detail screen as the comment controls, with
                // request code 1001.
                R.id.ll -> {
                    startActivityForResult(Intent(this, RemoteVideoActivity::class.java)
                        .putExtra("id", adapter?.data?.get(pos)?.id), 1001)
                }

                R.id.iv_share -> {
                    DialogUtils.getInstance().shareDialog(this) { s, _ ->
                        val item = adapter?.data?.get(pos)
                        // The share id is the item id converted to Int. The second callback
                        // argument s from the dialog is passed through unchanged.
                        ShareUtils.getInstance(this).shareUrl(
                            item?.id?.toInt()!!,
                            TheatreType.COProduction.type,
                            s,
                            "合拍：" + item?.description,
                            item?.shareUrl,
                            item?.indexPic,
                            "快来一起合拍吧"
                        )
                    }.show()
                }
                // Plays the item's videoUrl in the picker library's external video player.
                R.id.frameVideo, R.id.ivVideo -> {
                    PictureSelector.create(this)
                        .externalPictureVideo(adapter?.data?.get(pos)?.videoUrl)
                }
            }
        }

        // Asks for the next page. getMyRemoteVideoList then appends it and decides whether loading
        // more should stop.
        adapter?.setOnLoadMoreListener({
            page++
            presenter.getMyRemoteVideoList(page, size, tab)
        }, rv)


        // Pulling to refresh goes back to page 1, so the response replaces the list instead of
        // adding to it.
        srl.setOnRefreshListener {
            page = 1
            presenter.getMyRemoteVideoList(page, size, tab)
        }
        presenter.getMyRemoteVideoList(page, size, tab)


    }


    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_publish.setOnClickListener(this)
        tv_join.setOnClickListener(this)
        iv_publish.setOnClickListener(this)
    }

    /**
     * Handles the back button, the publish button and the two tab buttons registered in
     * initListener.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish() // 返回
            R.id.iv_publish -> { //发布
                // Publishing is allowed only when the identity is 3 or the actor value is 1 or 2.
                // Any other user sees a one-button notice instead.
                if (UserConfig.getIdentity() == 3 || UserConfig.getActor() == 1 || UserConfig.getActor() == 2) {
                    DialogUtils.getInstance().chooseVideoDialog(this
                    ) { status, pos ->
                        if (status == "1") {
                            PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofVideo())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                                .maxSelectNum(1) // 最大图片选择数量 int
                                .videoMaxSecond(5 * 60)
                                .imageSpanCount(4) // 每行显示个数 int
                                .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                .isPreviewImage(true) // 是否可预览图片
                                .isCamera(false)
                                .forResult(188)
                        } else {
                            PictureSelector.create(this)
                                .openCamera(PictureMimeType.ofVideo())
                                .isAndroidQTransform(true)
                                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                                .videoMaxSecond(5 * 60)
                                .imageSpanCount(4) // 每行显示个数 int
                                .selectionMode(PictureConfig.SINGLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                                .isPreviewImage(true) // 是否可预览图片
                                .forResult(909)
                        }
                    }.show()
                } else {
                    DialogUtils.getInstance()
                        .sureOneBtnDialog(this, "提示", "只有是名票、艺人和大咖的用户可发布合拍")
                        .show()
                }

            }
            R.id.tv_publish -> {
                // This guard stops a tap on the tab that is already selected from restyling it and
                // reloading the list.
                if (tab != 0) {
                    tab = 0
                    tv_publish.setTextColor(Color.parseColor("#ffffff"))
                    tv_publish.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_join.setTextColor(Color.parseColor("#333333"))
                    tv_join.background = null
                    // Resetting to page 1 makes the response replace the other tab's rows rather
                    // than add to them.
                    page = 1
                    presenter.getMyRemoteVideoList(page, size, tab)
                }

            }
            R.id.tv_join -> {
                if (tab != 1) {
                    tab = 1
                    tv_publish.setTextColor(Color.parseColor("#333333"))
                    tv_publish.background = null
                    tv_join.setTextColor(Color.parseColor("#ffffff"))
                    tv_join.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    page = 1
                    presenter.getMyRemoteVideoList(page, size, tab)
                }

            }

        }

    }

    /**
     * Stops the refresh spinner and then either replaces or appends the rows, depending on the
     * page that was requested.
     */
    override fun getMyRemoteVideoList(bean: MyRemoteVideoListBean?) {
        srl.isRefreshing = false
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            // The empty image is shown or hidden only on page 1, because later pages never make
            // the list shorter.
            if (adapter?.data?.size!! == 0) iv_empty.visibility = View.VISIBLE
            else iv_empty.visibility = View.GONE
        } else {
            adapter?.addData(bean?.page?.records!!)
        }

        // A short page means there is nothing left to load. With size 10, a page of 7 records ends
        // loading, while a page of 10 records allows another load-more.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }


    /**
     * Runs after a successful like request. It sets isLike to 1 on the tapped row, adds one to its
     * count and redraws the list.
     */
    override fun like() {
        adapter?.data?.get(followPos)?.isLike = 1
        adapter?.data?.get(followPos)
            ?.apply { adapter?.data?.get(followPos)!!.likeNumber = likeNumber + 1 }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The reverse of like(): it sets isLike to 0 on the tapped row and takes one from its count.
     */
    override fun unLike() {
        adapter?.data?.get(followPos)?.isLike = 0
        adapter?.data?.get(followPos)
            ?.apply { adapter?.data?.get(followPos)!!.likeNumber = likeNumber - 1 }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Both picker request codes lead to the publish screen with the first picked file. Request
     * code 1001 reloads page 1 after the detail screen returns with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            909 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val choose = PictureSelector.obtainMultipleResult(data)
                    if (choose.size > 0) {
                        // On Android Q and later the path is read from androidQToPath, the path
                        // the picker fills because isAndroidQTransform was set. Older versions
                        // read path directly.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            videoPath = choose[0].androidQToPath
                        } else {
                            videoPath = choose[0].path
                        }
                        // The publish screen always receives id 0 together with the local video
                        // path.
                        startActivity(
                            Intent(this, PublishRemoteVideoActivity::class.java)
                                .putExtra("path", videoPath)
                                .putExtra("id", 0)
                        )
                    }
                }
            }
            188 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // 图片、视频、音频选择结果回调
                    val choose = PictureSelector.obtainMultipleResult(data)
                    if (choose.size > 0) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            videoPath = choose[0].androidQToPath
                        } else {
                            videoPath = choose[0].path
                        }
                        startActivity(
                            Intent(this, PublishRemoteVideoActivity::class.java)
                                .putExtra("path", videoPath)
                                .putExtra("id", 0)
                        )
                    }
                }
            }

            // Reloads page 1 of the current tab, so any change made on the detail screen shows up
            // in the list.
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    page = 1
                    presenter.getMyRemoteVideoList(page, size, tab)
                }

            }
        }
    }


    override fun initPresenter() = MyRemoteVideoPresenter(this)

    /**
     * Unregisters from EventBus here, matching the registration in onCreate, so the destroyed
     * activity stops receiving sync events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }


}
