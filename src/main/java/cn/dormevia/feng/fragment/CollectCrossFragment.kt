/*
 * Shows a paged, pull-to-refresh list of "跨界之音" audio records requested through
 * CollectCrossPresenter, and handles play, like, share and user taps on each row. initFragment
 * registers with EventBus, wires the adapter and listeners and asks for page 1; results arrive
 * through the CollectCrossView methods getAudio, like and unLike. followPos and audioBean remember
 * the last tapped row, so like results and EventBus updates are written back to that row. The page
 * counter goes back to 1 on swipe refresh, on resume and on return from the player screen, and
 * load-more increases it.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.CollectCrossPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.view.CollectCrossView
import com.daoting.lib_audio.media.MusicPlayer
import cn.dormevia.feng.activity.AudioPlayingActivity
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectCrossFragment : BaseFragment<CollectCrossPresenter>(), CollectCrossView {
    /**
     * 1-based page number; getAudio replaces the list when it is 1 and appends for any other
     * value.
     */
    private var page: Int = 1
    /**
     * Also the end-of-list threshold: a response with fewer than size records stops load-more.
     */
    private var size: Int = 10
    private var audioAdapter: MyRecommendAudioAdapter? = null
    /**
     * The record object at followPos at the time of the last tap; the event handlers change it in
     * place and write it back with setData.
     */
    private var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null
    /**
     * Holds -1 until the first child click sets it; like, unLike and both event handlers index the
     * adapter data with it.
     */
    private var followPos: Int = -1
    override fun showToast(any: Any?) {

    }

    /**
     * Stops the refresh spinner first, so it also stops when the response is appended.
     */
    override fun getAudio(bean: RecommendAudioBean?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        if (page == 1) {
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = audioAdapter
            // Clearing and notifying before setNewData empties the list even if records is null,
            // and the empty image then shows.
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)

            if (audioAdapter!!.data!!.size == 0) {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }

        } else {
            audioAdapter?.addData(bean?.page?.records!!)
        }
        // With size 10, a reply of 7 records calls loadMoreEnd and no further pages are asked for;
        // 10 records calls loadMoreComplete, so the next scroll to the bottom loads another page.
        // A null records list throws here.
        if (bean?.page?.records?.size!! < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    /**
     * Marks the tapped row liked and adds one to its count locally.
     */
    override fun like() {
        audioAdapter?.data?.get(followPos)?.isLike=1
        audioAdapter?.data?.get(followPos)?.likeNumber=audioAdapter?.data?.get(followPos)?.likeNumber!!+1
        audioAdapter?.notifyDataSetChanged()
        // -1 means the player has no current audio. For example, record id 25 of type 3 matches a
        // player id of 253.
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            // the player's audio id is the record id followed by its type
            if (MusicPlayer.getCurrentAudioId() == (audioAdapter?.data?.get(followPos)?.id.toString() + audioAdapter?.data
                    ?.get(followPos)?.type
                    .toString()).toLong()
            ) {
                // This fragment is itself subscribed, so onUpdateLikeNumEvent also receives this
                // event and writes the same values back to audioBean.
                EventBus.getDefault().post(UpdateLikeNumEvent(audioAdapter?.data?.get(followPos)?.likeNumber!!, 1))
            }
        }
    }

    /**
     * Mirror of like: clears the flag, subtracts one and posts the event with 0.
     */
    override fun unLike() {
        audioAdapter?.data?.get(followPos)?.isLike=0
        audioAdapter?.data?.get(followPos)?.likeNumber=audioAdapter?.data?.get(followPos)?.likeNumber!!-1
        audioAdapter?.notifyDataSetChanged()
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            if (MusicPlayer.getCurrentAudioId() == (audioAdapter?.data?.get(followPos)?.id.toString() + audioAdapter?.data
                    ?.get(followPos)?.type
                    .toString()).toLong()
            ) {
                EventBus.getDefault().post(UpdateLikeNumEvent(audioAdapter?.data?.get(followPos)?.likeNumber!!, 0))
            }
        }
    }

    override fun createPresenter(): CollectCrossPresenter {
        return CollectCrossPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }


    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        audioAdapter = MyRecommendAudioAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = audioAdapter
        // followPos and audioBean are set before the view id is checked, so every later callback
        // acts on this row.
        audioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            followPos = position
            audioBean = audioAdapter?.data?.get(position)
            when (view.id) {
                R.id.rv_item_audio, R.id.iv_item_audio, R.id.tv_item_audio, R.id.iv -> {
                    // Request code 1001 makes onActivityResult reload page 1 when the player
                    // screen closes.
                    startActivityForResult(
                        Intent(activity, AudioPlayingActivity::class.java)
                            .putExtra("page", audioBean?.page)
                            .putExtra("type", 1)
                            .putExtra("title", "跨界之音")
                            .putExtra("id", audioBean?.id)
                            .putExtra("placeType", 12),
                        1001
                    )
                }
                R.id.rv_item_audio_follow, R.id.iv_like -> {
                    // The current isLike value decides the call: 1 sends unLike, anything else
                    // sends like. The outcome comes back through like() or unLike().
                    if (audioAdapter?.data?.get(position)?.isLike == 1) {
                        presenter.unLike(audioAdapter?.data?.get(position)?.id!!, 2)
                    } else {
                        presenter.like(audioAdapter?.data?.get(position)?.id!!, 2)
                    }
                }
                R.id.iv_share -> {
                    // Captures the row at tap time for the dialog callback, which passes the
                    // chosen value on to shareMusic.
                    var audio = audioAdapter?.data?.get(position)
                    DialogUtils.getInstance().shareDialog(activity,
                        object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(value: String?, type: Int) {
                                ShareUtils.getInstance(context)
                                    .shareMusic(
                                        audio!!.id.toInt(),
                                        TheatreType.CrossBorderVoice.type,
                                        value,
                                        audio?.name,
                                        audio?.shareUrl,
                                        audio?.audioUrl,
                                        audio?.picUrl,
                                        "作者：" + audio?.author
                                    )
                            }

                        }).show()
                }
                R.id.iv_user -> {
                    // The user's own avatar opens MainActivity with type "mine"; any other avatar
                    // opens OtherActivity with that user id.
                    if (audioAdapter?.data?.get(position)?.userId!! == UserConfig.getId()) {
                        startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                    } else {
                        startActivity(Intent(activity, OtherActivity::class.java).putExtra("id", audioAdapter?.data?.get(position)?.userId!!))
                    }
                }
            }
        }
        (requireView().findViewById<SwipeRefreshLayout>(R.id.srl))
            .setOnRefreshListener {
                onRefresh()
            }
        audioAdapter?.setOnLoadMoreListener({
            // The page is increased before the request, so getAudio sees a value above 1 and
            // appends.
            page++
            presenter.getAudio1(page, size)
        }, requireView().findViewById<RecyclerView>(R.id.rv))
        presenter.getAudio1(page, size)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads whatever resultCode is returned.
        if(requestCode==1001)
            onRefresh()
    }

    private fun onRefresh() {
        page = 1
        presenter.getAudio1(page, size)
    }




    /**
     * Reloads page 1 each time the fragment resumes, so load-more starts again from page 2.
     */
    override fun onResume() {
        super.onResume()
        page=1
        presenter.getAudio1(page, size)
    }


    /**
     * Applies the count and like state sent by the player screen, or by like() and unLike(), to
     * the remembered row.
     */
    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        audioBean?.likeNumber=e.num
        audioBean?.isLike=e.isLike
        audioAdapter?.setData(followPos,audioBean!!)
    }
    /**
     * Updates only the comment count of the remembered row.
     */
    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        audioBean?.commentNumber=e.num
        audioAdapter?.setData(followPos,audioBean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
