/*
 * Shows the user's own classic aria audio list, loaded from the presenter ten records at a time
 * into a RecyclerView with pull-to-refresh and load-more. A tap on a row is handled according to
 * which child view was tapped: open the player, open comments, toggle a like, or share. The
 * presenter answers through getAudio, like and unLike. The value of page decides whether getAudio
 * replaces the list or appends to it. followPos, set on every like tap, tells like and unLike
 * which row to update, so a second like tap before the first reply overwrites it.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyRecommendAudioStateAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.MyClassicPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.MyClassicView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_my_classic.*

/**
 * @Description:  我的经典唱段
 */
class MyClassicActivity : BaseActivity<MyClassicPresenter>(), MyClassicView {

    // Current page number, starting at 1. Refresh resets it to 1 and load-more raises it before
    // each request, so getAudio can tell a first page from a later one.
    private var page = 1
    // Sent with each request and reused in getAudio as the limit: a reply with fewer than 10
    // records stops further load-more.
    private var size = 10
    var audioAdapter: MyRecommendAudioStateAdapter? = null
    // 标记关注点击的是哪一个item
    var followPos = 0

    override fun initPresenter(): MyClassicPresenter {
        return MyClassicPresenter(this)
    }

    // The layout must be set before initView uses the synthetic view references, and initView
    // sends the first getAudio request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_classic)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        audioAdapter = MyRecommendAudioStateAdapter()
        audioAdapter!!.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Recorded for like taps, so the like and unlike callbacks know which row
                // to update.
                if (view.id == R.id.tv_attention || view.id == R.id.iv_like || view.id == R.id.iv_praise) followPos = position
                when {
                    view.id == R.id.ll_content || view.id == R.id.cl -> {
                        // An isPass of 0 or 1 opens the player with the row's page and id. Any
                        // other value, including null, shows a dialog with the row's reason.
                        if (audioAdapter?.data?.get(position)?.isPass == 0) {
                            startActivity(
                                Intent(this@MyClassicActivity, AudioPlayingActivity::class.java)
                                    .putExtra("page", audioAdapter?.data?.get(position)?.page)
                                    .putExtra("type", 0)
                                    .putExtra("title", "经典唱段")
                                    .putExtra("id", audioAdapter?.data?.get(position)?.id)
                                    .putExtra("placeType", 2)
                            )
                        } else if (audioAdapter?.data?.get(position)?.isPass == 1) {
                            startActivity(
                                Intent(this@MyClassicActivity, AudioPlayingActivity::class.java)
                                    .putExtra("page", audioAdapter?.data?.get(position)?.page)
                                    .putExtra("type", 0)
                                    .putExtra("title", "经典唱段")
                                    .putExtra("id", audioAdapter?.data?.get(position)?.id)
                                    .putExtra("placeType", 2)
                            )
                        } else {
                            DialogUtils.getInstance()
                                .sureOneBtnDialog(this@MyClassicActivity, "审核不通过",
                                    audioAdapter?.data?.get(position)?.reason).show()
                        }
                    }
                    view.id == R.id.ll_comment || view.id == R.id.iv_comment -> {
                        // Opens comments for the row with request code 100, passing the row's
                        // picture, name, author, user id, avatar and id.
                        startActivityForResult(
                            Intent(this@MyClassicActivity, AudioCommentActivity::class.java)
                                .putExtra("pic", audioAdapter?.data?.get(position)?.picUrl)
                                .putExtra("title", audioAdapter?.data?.get(position)?.name)
                                .putExtra("username", audioAdapter?.data?.get(position)?.author)
                                .putExtra("userId", audioAdapter?.data?.get(position)?.userId)
                                .putExtra("avatar", audioAdapter?.data?.get(position)?.headPortrait)
                                .putExtra("type", 1)
                                .putExtra("id", audioAdapter?.data?.get(position)?.id), 100
                        )
                    }
                    view.id == R.id.tv_attention || view.id == R.id.iv_like || view.id == R.id.iv_praise -> {
                        // An isLike of 1 means the row is already liked, so the tap unlikes and
                        // the return skips the like call. Any other value likes. The row is not
                        // changed until the presenter calls like or unLike back.
                        if (audioAdapter?.data?.get(position)?.isLike == 1) {
                            presenter.unLike(audioAdapter?.data?.get(position)?.id!!, 1)
                            return
                        }
                        presenter.like(audioAdapter?.data?.get(position)?.id!!, 1)
                    }

                    view.id == R.id.iv_forward || view.id == R.id.iv_share -> {
                        // The row is looked up when the dialog calls back, not when the share
                        // button is tapped. Only the callback's string is forwarded to shareMusic,
                        // along with the row's fields and the ClassicalAria type.
                        DialogUtils.getInstance()
                            .shareDialog(this@MyClassicActivity, object : DialogUtils.StringCallBack1 {
                                override fun onCallBack(string: String?, type: Int) {
                                    val bean = audioAdapter?.data?.get(position)
                                    ShareUtils.getInstance(this@MyClassicActivity)
                                        .shareMusic(
                                            bean?.id!!.toInt(),
                                            TheatreType.ClassicalAria.type,
                                            string,
                                            bean?.name,
                                            bean?.shareUrl,
                                            bean?.audioUrl,
                                            bean?.picUrl,
                                            "作者：" + bean?.author
                                        )
                                }
                            }).show()

                    }
                }
            }
        }

        // 增加加载更多事件
        audioAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Incrementing before the request makes page greater than 1, so getAudio appends
                // the reply instead of replacing the list.
                page++
                presenter.getAudio(page, size)
            }

        }, rv)

        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv.adapter = audioAdapter
        rv.setHasFixedSize(true)

        // Resetting to page 1 makes getAudio replace the whole list with the reply.
        srl.setOnRefreshListener {
            page = 1
            presenter.getAudio(page, size)
        }
        // The first load at page 1, issued once the adapter, layout manager and listeners are in
        // place.
        presenter.getAudio(page, size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_publish.setOnClickListener(this)
    }

    // Back finishes the activity. Publish only shows an informational dialog whose callback does
    // nothing.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            com.aliyun.player.alivcplayerexpand.R.id.iv_back -> {
                this@MyClassicActivity.finish()
            }
            R.id.iv_publish -> {

                DialogUtils.getInstance().sureDialog(
                    this@MyClassicActivity, "上传音频",
                    "上传本地音频请前往电脑端访问：\nhttp://upload.example/user/login/进行上传",
                    object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(string: String?, type: Int) {
                            // 仅作提示，无需处理
                        }
                    }
                ).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // Called by the presenter with one page of records. It stops the refresh spinner whichever
    // page arrived.
    override fun getAudio(recommendAudioBean: RecommendAudioBean?) {
        srl.isRefreshing = false
        // On page 1 the list is replaced, and the empty image is shown only when the reply holds
        // zero records.
        if (page == 1) {
            rv.adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(recommendAudioBean?.page?.records)
            if (audioAdapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            audioAdapter?.addData(recommendAudioBean?.page?.records!!)
        }

        // 是否还有更多item
        if (recommendAudioBean?.page?.records?.size!! < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    // Updates the row stored in followPos, which is whichever item's like was tapped most recently. The
    // count only changes after the presenter reports success.
    override fun like() {
        // Marks the stored row as liked, raises its likeNumber by one (for example from 5 to 6),
        // then redraws the whole list.
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!! + 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        // Mirrors like: clears the flag and lowers likeNumber by one, for example from 6 to 5.
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!! - 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity(this) call in onCreate.
        finishActivity(this)
    }
}
