/*
 * Shows a paged feed of friend-circle posts in a RecyclerView, asks FriendCirclePresenter for
 * pages, and receives them in getFriendCircle, where posts whose ids are in the user's shield list
 * are dropped. An item click stores the row's record in bean and its index in clickPos before
 * acting. The like/unLike presenter callbacks and the EventBus handlers then change that same row,
 * so they depend on an earlier item click. Page 1 is reloaded on pull-to-refresh and on every
 * onResume, and that replaces the adapter data; load-more pages are appended.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.FriendCircleAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.presenter.FriendCirclePresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateFriendEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.FriendCircleView

import com.luck.picture.lib.PictureSelector

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.activity_friend_circle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FriendCircleActivity : BaseActivity<FriendCirclePresenter>(), FriendCircleView {
    /**
     * Presenter callback after an unlike request succeeds: it clears isLike and lowers the count
     * on the row at clickPos, so 5 likes become 4, then redraws only that row.
     */
    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike = 0
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! - 1
        adapter?.notifyItemChanged(clickPos)
    }

    /**
     * Mirror of unLike: it sets isLike to 1 and raises the count at clickPos, so 5 becomes 6.
     */
    override fun like() {
        adapter?.data?.get(clickPos)?.isLike = 1
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!! + 1
        adapter?.notifyItemChanged(clickPos)
    }

    private var refresh = false
    /**
     * One-based page index: set to 1 by refresh and onResume, raised by load-more.
     */
    private var page: Int = 1
    /**
     * Page size sent to the presenter, also used as the threshold for ending load-more.
     */
    private var size: Int = 10
    private var adapter: FriendCircleAdapter? = null
    /**
     * Presenter callback with one page: page 1 replaces the adapter data, any later page is
     * appended.
     */
    public override fun getFriendCircle(bean: FriendCircleListBean?) {
        srl.isRefreshing = false
        val shield = UserConfig.getShield()
        // Ids are compared as strings, so each record id goes through toString() before the
        // lookup.
        val ids = shield.split(",")
        val list: MutableList<FriendCircleListBean.PageBean.RecordsBean> = ArrayList()
        if (ids.isNotEmpty()) {
            // Skip records whose id is in the user's shield list
            for (i in bean?.page?.records?.indices!!) {
                if (!ids.contains(bean.page?.records?.get(i)?.id.toString())) {
                    list.add(bean.page?.records?.get(i)!!)
                }
            }
        }
        if (page == 1) {
            // The empty image depends on the filtered list, so a first page made only of shielded
            // posts shows as empty.
            if (list.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else
                iv_empty.visibility = View.GONE
            adapter?.setNewData(list)
        } else {
            adapter?.addData(list)
        }

        // This compares the count returned by the server before shield filtering. A page with
        // fewer than size records stops further load-more requests.
        if ((bean?.page?.records?.size ?: 0) < size) {
            adapter?.loadMoreEnd()
        } else {
            // A full page of 10 keeps load-more enabled even when shielding removed some of its
            // records.
            adapter?.loadMoreComplete()
        }
    }

    override fun initPresenter(): FriendCirclePresenter? {
        return FriendCirclePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_circle)
        addActivity(this)
        // Registered before initView so events are delivered while this activity lives; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
        initView(savedInstanceState)
        initListener()
    }

    /**
     * Record of the last clicked row; the event handlers change it and write it back at clickPos.
     */
    private var bean: FriendCircleListBean.PageBean.RecordsBean? = null
    /**
     * Stays -1 until the first item child click.
     */
    private var clickPos = -1
    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = FriendCircleAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // bean and clickPos are set before the view id is checked, so every later callback targets
        // this row.
        adapter!!.setOnItemChildClickListener { adapter1, view, position ->
            bean = adapter1.data[position] as FriendCircleListBean.PageBean.RecordsBean
            clickPos = position
            when (view.id) {
                R.id.ll_comment, R.id.cl -> {
                    refresh = true
                    // Opens the detail screen with the record id; like, comment or removal events
                    // from there come back through EventBus.
                    startActivity(Intent(this@FriendCircleActivity, FriendCircleDetailActivity::class.java).putExtra("id", adapter?.data?.get(position)?.id))
                }
                R.id.ll_share, R.id.iv_share -> {
                    DialogUtils.getInstance().shareDialog(this@FriendCircleActivity, object :
                        DialogUtils.StringCallBack1 {
                        override fun onCallBack(string1: String, digit1: Int) {
                            shareMine(string1, adapter?.data?.get(position))
                        }
                    }).show()
                }
                R.id.iv_like, R.id.iv_like_2, R.id.iv_dz_btn, R.id.tv_dz_num -> {
                    // isLike 1 means already liked, so the click toggles it; the presenter answers
                    // through like() or unLike().
                    if (adapter?.data?.get(position)?.isLike == 1)
                        presenter.unLike(adapter?.data?.get(position)?.id!!)
                    else
                        presenter.like(adapter?.data?.get(position)?.id!!)
                }
                R.id.rv_img, R.id.iv_video, R.id.iv_play_image -> {
                    val selector = PictureSelector.create(this@FriendCircleActivity)
                    // The record's files value goes straight to the picture/video preview.
                    selector.externalPictureVideo(adapter?.data?.get(position)?.files)
                }
            }
        }
        adapter?.setOnLoadMoreListener({
            // page is raised before the request, so the next result is appended in
            // getFriendCircle.
            page++
            presenter.getFriendCircleList(page, size)
        }, rv)
        srl.setOnRefreshListener {
            // Resetting to 1 makes getFriendCircle replace the list instead of appending.
            page = 1
            presenter.getFriendCircleList(page, size)
        }
        presenter.getFriendCircleList(page, size)
    }

    /**
     * Picks the share image in this order: indexPic if not empty, else the first comma-separated
     * entry of files ("a.jpg,b.jpg" gives "a.jpg"), else the app launcher icon sent as JPEG bytes.
     */
    fun shareMine(plat: String, data: FriendCircleListBean.PageBean.RecordsBean?) {
        if (!TextUtils.isEmpty(data?.indexPic)) {
            val img: String = data?.indexPic!!
            ShareUtils.getInstance(this).shareUrl(
                data.id!!.toInt(),
                TheatreType.WeChatMoments.type, plat, data.relationUser?.nickname + "发布的朋友圈", data.shareUrl, img, "快来围观Ta的朋友圈"
            )
        } else if (!TextUtils.isEmpty(data?.files)) {
            val s: String = data?.files!!
            val split = s.split(",")
            ShareUtils.getInstance(this).shareUrl(
                data.id!!.toInt(),
                TheatreType.WeChatMoments.type, plat, data.relationUser?.nickname + "发布的朋友圈", data.shareUrl, split[0], "快来围观Ta的朋友圈"
            )
        } else {
            // With no image URL, the launcher icon is encoded at quality 100 and shared as raw
            // bytes through shareByte.
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            val b: ByteArray = out.toByteArray()
            ShareUtils.getInstance(this).shareByte(
                plat, data?.relationUser?.nickname + "发布的朋友圈", data?.shareUrl, b, "快来围观Ta的朋友圈"
            )
        }
    }

    private fun initListener() {
        // The activity itself listens for the back, my-posts and publish buttons.
        iv_back.setOnClickListener(this)
        ll_mine_publish.setOnClickListener(this)
        iv_publish.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.ll_mine_publish -> {
                refresh = true
                startActivity(Intent(this@FriendCircleActivity, MineFriendCircleActivity::class.java))
            }
            R.id.iv_publish -> {
                DialogUtils.getInstance().publishDialog(this@FriendCircleActivity, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(string1: String, digit1: Int) {
                        // The dialog returns "1" for type 0; any other string opens the publish
                        // screen with type 1.
                        if (string1 == "1") {
                            refresh = true
                            startActivity(Intent(this@FriendCircleActivity, PublishFriendCircleActivity::class.java).putExtra("type", 0))
                        } else {
                            refresh = true
                            startActivity(Intent(this@FriendCircleActivity, PublishFriendCircleActivity::class.java).putExtra("type", 1))
                        }
                    }
                }).show()
            }
        }
    }

    @Subscribe
    fun onUpdateFriendEvent(e: UpdateFriendEvent) {
        // Removes the last clicked row; it depends on clickPos still pointing at that post.
        adapter?.remove(clickPos)
    }

    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        // Copies the count and like state from the event into the stored record, then replaces the
        // row at clickPos.
        bean?.likeNumber = e.num
        bean?.isLike = e.isLike
        adapter?.setData(clickPos, bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        // Only the comment count changes; the rest of the stored record is written back unchanged.
        bean?.commentNumber = e.num
        adapter?.setData(clickPos, bean!!)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to this screen, including from detail and publish, so the first page
        // is refetched and replaces the list.
        page = 1
        presenter.getFriendCircleList(page, size)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
        finishActivity(this)
    }
}
