/*
 * Shows a paged list of audio items in a pull-to-refresh RecyclerView and lets the user play, like
 * or share an item, or open its uploader's profile, from each row. initFragment sets up the
 * adapter, the refresh and load-more listeners, and asks the presenter for page 1. The presenter
 * answers through getAudio1, like and unLike. followPos keeps the row last tapped, so those
 * callbacks and the EventBus handlers all update that row. The fragment registers with EventBus in
 * initFragment and unregisters in onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.AudioPlayingActivity
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.LikeAudioPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.LikeAudioView
import kotlinx.android.synthetic.main.fragment_like.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LikeAudioFragment : BaseFragment<LikeAudioPresenter>(), LikeAudioView {

    /**
     * Current page. Refresh resets it to 1 and load-more raises it before each request.
     */
    private var page = 1
    /**
     * Page size. A reply with fewer records than this ends load-more.
     */
    private var size = 10

    var audioAdapter: MyRecommendAudioAdapter? = null
    /**
     * Item last opened in the player. The EventBus handlers write new counts into it. Only play
     * taps set it.
     */
    var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null
    /**
     * Stays -1 until a row is tapped.
     */
    var followPos = -1


    override fun showToast(toast: Any) {

    }

    /**
     * Page 1 replaces the whole list and shows the empty image when no rows remain; later pages
     * are appended. With size 10, a reply of 7 records calls loadMoreEnd, while a reply of 10
     * calls loadMoreComplete, so the next scroll requests page + 1.
     */
    override fun getAudio1(bean: RecommendAudioBean?) {
        srl.isRefreshing = false
        if (page == 1) {
            rv.adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            if (audioAdapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            audioAdapter?.addData(bean?.page?.records!!)
        }
        if (bean?.page?.records?.size!! < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    override fun like() {
        // Marks row followPos as liked and raises its count by one, so 5 becomes 6. It depends on
        // the tap that sent the request having set followPos.
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber = audioAdapter?.data?.get(followPos)?.likeNumber!! + 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        // Mirror of like(): clears the flag and lowers the count by one.
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber = audioAdapter?.data?.get(followPos)?.likeNumber!! - 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun createPresenter(): LikeAudioPresenter {
        return LikeAudioPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        audioAdapter = MyRecommendAudioAdapter()
        rv.adapter = audioAdapter
        // Every child click records its row in followPos before branching on the view id.
        audioAdapter?.setOnItemChildClickListener { adapter, view, position ->
            followPos = position
            when (view.id) {
                R.id.tv_title, R.id.iv_icon, R.id.rl_play, R.id.iv -> {
                    audioBean = audioAdapter?.data?.get(position)
                    // Opens the player with this item's page and id, plus fixed type, title and
                    // placeType extras.
                    startActivity(
                        Intent(activity, AudioPlayingActivity::class.java).putExtra(
                            "page",
                            audioBean?.page
                        ).putExtra("type", 0).putExtra("title", "经典唱段").putExtra(
                            "id", audioBean?.id
                        ).putExtra("placeType", 8)
                    )
                }

                R.id.iv_like, R.id.tv_like_num -> {
                    // Acts as a toggle. A liked row (isLike 1) sends unLike and any other row
                    // sends like. The row changes only when the presenter calls back.
                    if (audioAdapter?.data?.get(position)?.isLike == 1)
                        presenter.unLike(audioAdapter?.data?.get(position)?.id!!, 1)
                    else
                        presenter.like(audioAdapter?.data?.get(position)?.id!!, 1)
                }

                R.id.iv_share -> {
                    val bean = audioAdapter?.data?.get(position)
                    // bean is captured at tap time, so the share callback uses that item.
                    DialogUtils.getInstance()
                        .shareDialog(activity, object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(code: String?, position: Int) {
                                ShareUtils.getInstance(context)
                                    .shareMusic(
                                        bean!!.id.toInt(),
                                        TheatreType.ClassicalAria.type,
                                        code,
                                        bean?.name,
                                        bean?.shareUrl,
                                        bean?.audioUrl,
                                        bean?.picUrl,
                                        "作者：" + bean?.author
                                    )
                            }
                        }).show()
                }

                R.id.ll_like -> {
                    // Tapping your own upload opens MainActivity on the "mine" tab. Any other
                    // uploader opens OtherActivity with their user id.
                    if (audioAdapter?.data?.get(position)?.userId!! == UserConfig.getId()) {
                        startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                    } else {
                        startActivity(
                            Intent(activity, OtherActivity::class.java).putExtra(
                                "id", audioAdapter?.data?.get(position)?.userId!!
                            )
                        )
                    }
                }

            }
        }

        // Resetting page to 1 makes getAudio1 replace the list instead of appending to it.
        srl.setOnRefreshListener { page = 1;presenter.getAudio1(page, size) }
        audioAdapter?.setOnLoadMoreListener({
            page++
            presenter.getAudio1(page, size)
        }, rv)
        presenter.getAudio1(page, size)
    }

    @Subscribe
    fun onUpdateLikeNumEvent(event: UpdateLikeNumEvent) {
        // Ignored until an item has been opened from this list.
        if (audioBean == null) return
        audioBean?.likeNumber = event.num
        audioBean?.isLike = event.isLike
        // Writes the updated item back into row followPos.
        audioAdapter?.setData(followPos, audioBean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(event: UpdateCommentNumEvent) {
        // Copies the new comment count into the opened item and rewrites its row.
        audioBean?.commentNumber = event.num
        audioAdapter?.setData(followPos, audioBean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initFragment.
        EventBus.getDefault().unregister(this)
    }

}
