/*
 * Shows a paged, pull-to-refresh list of collected audio records and lets the user open, like,
 * unlike or share each one, or visit its author. initFragment wires the list, click, refresh and
 * load-more handlers and asks the presenter for page 1. getAudio1 then either replaces the list
 * (page 1) or appends to it. A click stores the row index in followPos and its record in
 * audioBean, and like, unLike and both EventBus handlers act on that stored row. EventBus
 * registration happens in initFragment and is undone in onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.AudioPlayingActivity
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.CollectAudioPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectAudioView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.daoting.lib_audio.media.MusicPlayer

import kotlinx.android.synthetic.main.fragment_like.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//收藏-经典唱段
class CollectAudioFragment : BaseFragment<CollectAudioPresenter>(), CollectAudioView {


    /**
     * One-based page number. It is reset to 1 on refresh, on resume and on return from the player,
     * and raised by one for each load-more request.
     */
    private var page = 1
    /**
     * Used both as the requested page size and as the threshold that decides whether more pages
     * exist.
     */
    private var size = 10
    var audioAdapter: MyRecommendAudioAdapter? = null
    var audioBean:RecommendAudioBean.PageBean.RecordsBean?=null
    /**
     * Stays -1 until the first item child click; like, unLike and the event handlers index the
     * adapter data with it.
     */
    var followPos = -1
    override fun getAudio1(bean: RecommendAudioBean?) {
        // Stops the refresh spinner whichever request produced this page.
        srl.isRefreshing = false
        // Page 1 replaces every row, so a refresh or resume does not duplicate entries; later
        // pages are appended.
        if (page == 1) {
            rv.adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            // The empty image is shown only when the first page has no rows.
            if (audioAdapter?.data!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            audioAdapter?.addData(bean?.page?.records!!)
        }

        // A short page ends paging. With size 10, a page of 7 records calls loadMoreEnd, while a
        // full page of 10 calls loadMoreComplete so the next scroll can load again.
        if (bean?.page?.records?.size!! < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    /**
     * Marks the clicked row as liked and raises its count locally. If that row is the audio now
     * playing, it then posts the new count with flag 1.
     */
    override fun like() {
        val mBean = audioAdapter?.data?.get(followPos)
        if (mBean != null) {
            mBean.isLike = 1
            mBean.likeNumber++
        }
        audioAdapter?.notifyDataSetChanged()
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            // the playing audio id is the record id followed by its type
            if (MusicPlayer.getCurrentAudioId() == (audioAdapter?.data?.get(followPos)?.id.toString() + audioAdapter?.data?.get(followPos)?.type.toString()).toLong()) {
                EventBus.getDefault().post(
                    UpdateLikeNumEvent(
                        audioAdapter?.data!![followPos].likeNumber,
                        1
                    )
                )
            }
        }
    }

    /**
     * Mirrors like: it clears the flag, lowers the count by one, and posts the count with flag 0
     * when the row is the playing audio.
     */
    override fun unLike() {
        val position = followPos
        val mBean = audioAdapter?.data?.get(position)
        if (mBean != null) {
            mBean.isLike = 0
            mBean.likeNumber--
        }
        audioAdapter?.notifyDataSetChanged()
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            // the playing audio id is the record id followed by its type
            if (MusicPlayer.getCurrentAudioId() == (audioAdapter?.data?.get(followPos)?.id.toString() + audioAdapter?.data?.get(followPos)?.type.toString()).toLong()) {
                EventBus.getDefault().post(
                    UpdateLikeNumEvent(
                        audioAdapter?.data!![followPos].likeNumber,
                        0
                    )
                )
            }
        }
    }

    override fun createPresenter(): CollectAudioPresenter {
        return CollectAudioPresenter(this)
    }

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        // This registration is paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        audioAdapter = MyRecommendAudioAdapter()
        rv.adapter = audioAdapter
        audioAdapter!!.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            followPos = i
            // followPos and audioBean are recorded before dispatch so later callbacks and events
            // know which row to update.
            audioBean = audioAdapter?.data?.get(i)
            when (view.id) {
                R.id.rl_all, R.id.iv_close, R.id.title_text, R.id.iv,
                -> {
                    // Request code 1001 makes onActivityResult reload page 1 when the player
                    // returns.
                    startActivityForResult(
                        Intent(
                            activity,
                            AudioPlayingActivity::class.java
                        )
                            .putExtra("page", audioBean?.page)
                            .putExtra("type", 0)
                            .putExtra("title", "经典唱段")
                            .putExtra("id", audioBean?.id)
                            .putExtra("placeType", 11), 1001
                    )
                }
                R.id.iv_like, R.id.tv_like -> {
                    val item = audioAdapter?.data!![i]
                    // The current isLike value picks the action: 1 sends unLike, and any other
                    // value sends like. The row itself changes only when like or unLike runs.
                    if (item != null && item.isLike == 1) {
                        //取消点赞
                        presenter.unLike(item.id!!, 1)

                        return@OnItemChildClickListener
                    }
                    val itemId = (audioAdapter?.data!![i]?.id!!)
                    presenter.like(itemId, 1)

                }
                R.id.iv_share -> {
                    //分享
                    val bean = audioAdapter?.data?.get(i)
                    // The platform chosen in the dialog is passed to ShareUtils together with the
                    // record's fields, with the author prefixed by a label.
                    DialogUtils.getInstance()
                        .shareDialog(activity, DialogUtils.StringCallBack1 { platform, position ->
                            ShareUtils.getInstance(context).shareMusic(
                                bean?.id!!.toInt(),
                                TheatreType.ClassicalAria.type,
                                platform,
                                bean.name,
                                bean?.shareUrl,
                                bean?.audioUrl,
                                bean?.picUrl,
                                "作者：" + bean?.author
                            )
                        })
                        .show()


                }
                R.id.iv_head -> {
                    val userId = audioAdapter?.data!![i]?.userId!!
                    // Tapping one's own avatar opens the main screen with type "mine" instead of
                    // the other-user page.
                    if (userId == UserConfig.getId()) {
                        startActivity(
                            Intent(
                                activity,
                                MainActivity::class.java
                            ).putExtra("type", "mine")
                        )
                        return@OnItemChildClickListener
                    }

                    val mIntent = Intent(activity, OtherActivity::class.java)
                    startActivity(mIntent.putExtra("id", userId))
                }
            }
        })
        srl.setOnRefreshListener { onRefresh() }
        audioAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page is raised before the request, so the first load-more asks for page 2.
            page++
            presenter?.getAudio1(page, size)
        }, rv)
        // Initial load of the first page.
        presenter.getAudio1(page, size)
    }

    private fun onRefresh() {
        page = 1
        presenter?.getAudio1(page, size)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun showToast(any: Any?) {
    }


    /**
     * Only request code 1001, used when opening the player, triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            onRefresh()
        }
    }

    /**
     * Every resume reloads from page 1, which also drops any pages loaded by scrolling.
     */
    override fun onResume() {
        super.onResume()

        page = 1
        presenter.getAudio1(page, size)
    }


    @Subscribe
    fun onUpdateLikeNumEvent(event: UpdateLikeNumEvent) {
        // The event values are copied into the last clicked record, which is then set back at
        // followPos to redraw that row.
        audioBean?.likeNumber=event.num
        audioBean?.isLike = event.isLike
        audioBean?.let { audioAdapter?.setData(followPos, it) }
    }

    @Subscribe
    fun onUpdateCommentNumEvent(event: UpdateCommentNumEvent) {
        // Only the comment count changes here; the row at followPos is redrawn the same way as for
        // likes.
        audioBean?.commentNumber = event.num
        audioBean?.let { audioAdapter?.setData(followPos, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops events from reaching a fragment whose views are gone.
        EventBus.getDefault().unregister(this)
    }
}
