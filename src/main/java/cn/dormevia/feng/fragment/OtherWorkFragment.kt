/*
 * Shows another user's works as a paged list with a video tab and an audio tab that share one
 * RecyclerView, swapping its adapter when the tab changes. setData must run first: it keeps the
 * user id, builds both adapters with their click and load-more listeners, and asks the presenter
 * for the first video page. The presenter answers through getWorkVideo or getWorkAudio, which
 * replace the list on page 1 and append on later pages. It also answers through like or unLike,
 * which patch the audio item at followPos. One page counter serves both tabs, so every tab switch
 * resets it to 1.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.AudioPlayingActivity
import cn.dormevia.feng.activity.MyWorkDetailActivity
import cn.dormevia.feng.adapter.MyAudioAdapter
import cn.dormevia.feng.adapter.WorkVideoAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.WorkVideoBean
import cn.dormevia.feng.presenter.OtherWorkPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.OtherWorkView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.fragment_other_works.*

class OtherWorkFragment : BaseFragment<OtherWorkPresenter>(), OtherWorkView,
    View.OnClickListener {

    // Starts at 0, so the video tab is the one shown and loaded by setData.
    private var tab = 0//0视频 1音频
    // Used by the tab buttons; the load-more listeners use the id captured in setData instead.
    private var userId: Long = 0
    // One counter for both tabs; load-more increments it and a tab switch resets it to 1.
    private var page = 1//页码
    // Page size sent to the presenter, and also the threshold for deciding that the last page has
    // arrived.
    private var size = 10//每页条目
    // Index of the audio item last touched; like and unLike change that item, so a like response
    // must belong to the latest click.
    var followPos = 0//当前操作位置
    // Both adapters stay null until setData runs, and every use goes through safe calls.
    private var videoAdapter: WorkVideoAdapter? = null
    var audioAdapter: MyAudioAdapter? = null

    override fun layout_id(): Int {
        return R.layout.fragment_other_works
    }

    // On page 1, attaches the video adapter, replaces its rows with the received records and shows
    // iv_empty only when the result is empty; later pages are appended. Null records throw
    // NullPointerException in both cases.
    override fun getWorkVideo(bean: WorkVideoBean?) {
        if (page == 1) {//第一页
            rv.adapter = videoAdapter
            videoAdapter?.data?.clear()
            videoAdapter?.notifyDataSetChanged()
            videoAdapter?.setNewData(bean?.page?.records)//收到的数据
            val size = if (videoAdapter != null && videoAdapter?.data != null) {
                videoAdapter?.data?.size
            } else {
                null
            }

            if (size == null) {
                throw NullPointerException()
            }

            if (size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {//追加
            videoAdapter?.addData(bean?.page?.records!!)
        }

        val size1 = if (bean != null && bean.page != null && bean.page?.records != null) {
            bean.page?.records?.size
        } else {
            null
        }

        if (size1 == null) {
            throw NullPointerException()
        }

        // Here size is the page-size field, not the local above. With size 10, a reply of 7
        // records ends loading more, while exactly 10 keeps it enabled so the next scroll asks for
        // another page.
        if (size1 < size) {
            videoAdapter?.loadMoreEnd()
        } else {
            videoAdapter?.loadMoreComplete()
        }
    }

    // Audio counterpart of getWorkVideo: the same page-1 replacement, empty image and last-page
    // check against the page-size field.
    override fun getWorkAudio(bean: RecommendAudioBean?) {
        if (page == 1) {//第一页
            rv.adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)//收到的数据
            val size = if (audioAdapter != null && audioAdapter?.data != null) {
                audioAdapter?.data?.size
            } else {
                null
            }

            if (size == null) {
                throw NullPointerException()
            }

            if (size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {//追加
            audioAdapter?.addData(bean?.page?.records!!)
        }

        val size1 = if (bean != null && bean.page != null && bean.page?.records != null) {
            bean.page?.records?.size
        } else {
            null
        }

        if (size1 == null) {
            throw NullPointerException()
        }

        if (size1 < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    override fun createPresenter(): OtherWorkPresenter {
        return OtherWorkPresenter(this)
    }

    override fun showToast(msg: Any?) {

    }

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        // Only the tab buttons are wired here; list setup waits for setData.
        tv_video.setOnClickListener(this)
        tv_audio.setOnClickListener(this)
    }

    // Marks the item at followPos as liked and adds one to its count, so 4 becomes 5, then redraws
    // the list.
    override fun like() {
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber =
                1 + audioAdapter?.data?.get(followPos)?.likeNumber!!
        audioAdapter?.notifyDataSetChanged()
    }

    // Reverse of like: clears the flag and subtracts one from the count of the item at followPos.
    override fun unLike() {
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber =
                audioAdapter?.data?.get(followPos)?.likeNumber!! - 1
        audioAdapter?.notifyDataSetChanged()
    }

    // Must run before either tab is used, since it creates both adapters and makes the first
    // request; the listeners below capture id.
    fun setData(id: Long) {
        userId = id
        this.audioAdapter = MyAudioAdapter()
        this.audioAdapter?.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                // Recorded before the branch so a later like or unLike callback knows which row to
                // update.
                followPos = i
                when {
                    // R.id.icon, di, div and ll_root all open the player for the tapped item.
                    view.id == R.id.icon ||
                    view.id == R.id.di || view.id == R.id.div || view.id == R.id.ll_root -> {
                        startActivity(
                            Intent(
                                activity,
                                AudioPlayingActivity::class.java
                            ).putExtra("page", audioAdapter?.data?.get(i)?.page)
                                .putExtra("type", 2)
                                .putExtra("title", "音频作品")
                                .putExtra("id", audioAdapter?.data?.get(i)?.id)
                                .putExtra("userId", id)
                                .putExtra("placeType", 7)
                        )
                    }
                    view.id == R.id.iv_like || view.id == R.id.tv_like -> {//like
                        // An isLike of 1 means the item is already liked, so the tap asks to undo
                        // it; otherwise it asks to like it.
                        if (audioAdapter?.data?.get(i)?.isLike!! == 1) {
                            if (audioAdapter?.data?.get(i)?.type == 0) {
                                presenter.unLike(audioAdapter?.data?.get(i)?.id!!, 9)
                            } else {
                                presenter.unLike(audioAdapter?.data?.get(i)?.id!!, 9)
                            }
                        } else {
                            if (audioAdapter?.data?.get(i)?.type == 0) {
                                presenter.like(audioAdapter?.data?.get(i)?.id!!, 9)
                            } else {
                                presenter.like(audioAdapter?.data?.get(i)?.id!!, 9)
                            }
                        }
                    }
                    view.id == R.id.iv_share -> {//分享
                        // Item captured at click time, used when the share target is chosen
                        val bean = audioAdapter?.data?.get(i)
                        DialogUtils.getInstance().shareDialog(
                            activity,
                            object : DialogUtils.StringCallBack1 {
                                override fun onCallBack(mark: String?, type: Int) {
                                    ShareUtils.getInstance(context).shareMusic(
                                        bean?.id?.toInt()!!,
                                        TheatreType.AudioWorks.type,
                                        mark,
                                        bean?.name,
                                        bean?.shareUrl,
                                        bean?.audioUrl,
                                        bean?.picUrl,
                                        "作者：${bean?.author}"
                                    )
                                }
                            }).show()
                    }
                }
            }
        })

        // Fires when the audio list is scrolled to its end; it moves to the next page and requests
        // it with the same size and user.
        this.audioAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                presenter.getWorkAudio(page, size, id)
            }
        }, rv)

        // The video adapter is attached first because tab starts at 0; getWorkAudio attaches the
        // audio adapter when its first page arrives.
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        videoAdapter = WorkVideoAdapter()
        rv.adapter = videoAdapter
        rv.setHasFixedSize(true)
        videoAdapter?.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                i: Int
            ) {
                when (view.id) {
                    // Tapping the icon or the item row opens the detail screen for that video;
                    // other child views do nothing.
                    R.id.icon, R.id.cl_item -> {
                        startActivity(
                            Intent(
                                activity,
                                MyWorkDetailActivity::class.java
                            ).putExtra("id", videoAdapter?.data?.get(i)?.id)
                        )
                    }

                    else -> {

                    }
                }
            }
        })

        // Same paging as the audio listener, but it advances the shared page counter for video
        // requests.
        videoAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                page++
                presenter.getWorkVideo(page, size, id)
            }
        }, rv)

        // First request, for video page 1; its reply fills the list and sets the empty image.
        presenter.getWorkVideo(page, size, id)
    }

    // Switches tab only when a different one is tapped, so repeated taps do not reload. It
    // highlights the chosen tab, resets the page and requests page 1 of the new kind; the adapter
    // is swapped in when that reply arrives.
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tv_video -> {//视频
                if (tab != 0) {
                    tab = 0//0视频 1音频
                    tv_video.setTextColor(Color.parseColor("#ffffff"))
                    tv_video.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_audio.setTextColor(Color.parseColor("#333333"))
                    tv_audio.background = null
                    page = 1
                    presenter.getWorkVideo(page, size, userId)
                }
            }
            R.id.tv_audio -> {//音频
                if (tab != 1) {
                    tab = 1//0视频 1音频
                    tv_video.setTextColor(Color.parseColor("#333333"))
                    tv_video.background = null
                    tv_audio.setTextColor(Color.parseColor("#ffffff"))
                    tv_audio.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    page = 1
                    presenter.getWorkAudio(page, size, userId)
                }
            }
        }
    }
}
