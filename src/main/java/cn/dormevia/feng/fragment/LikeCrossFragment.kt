/*
 * Shows a paged, pull-to-refresh list of cross-border audio items and handles taps on the parts of
 * each row. The presenter fetches pages of ten, and getAudio replaces the list for page 1 or
 * appends to it for later pages. Each row tap stores its position in followPos, and like and
 * unLike use that position when the presenter reports a result. While the player is open, EventBus
 * like and comment events update the remembered audioBean at that same position. The subscription
 * runs from initFragment until onDestroyView.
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
import cn.dormevia.feng.presenter.CollectCrossPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectCrossView
import kotlinx.android.synthetic.main.fragment_like.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LikeCrossFragment : BaseFragment<CollectCrossPresenter>(), CollectCrossView {
    var audioAdapter: MyRecommendAudioAdapter? = null
    /**
     * Page numbers start at 1. A refresh resets the page to 1, and load-more increments it before
     * it requests.
     */
    private var page = 1
    private val size = 10
    /**
     * Set only when a row tap opens the player. Both event handlers return early while it is null.
     */
    var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null
    /**
     * Stays -1 until the first row tap. like and unLike index the adapter data with it, so they
     * rely on a tap having come first.
     */
    var followPos = -1
    override fun showToast(date: Any) {}
    override fun getAudio(pageX: RecommendAudioBean?) {
        // The refresh indicator stops for first pages and later pages alike.
        srl!!.isRefreshing = false
        if (page == 1) {
            rv.adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(pageX?.page?.records)
            // The empty image is decided only on page 1. Appended pages never change it.
            if (audioAdapter?.data?.size!! == 0) {
                iv_empty!!.visibility = View.VISIBLE
            } else {
                iv_empty!!.visibility = View.GONE
            }
        } else {
            audioAdapter?.addData(pageX?.page?.records!!)
        }
        // A page shorter than size, such as 7 of 10, ends load-more. Exactly 10 keeps it open, so
        // a last full page leads to one more request that returns fewer.
        if (pageX?.page?.records?.size!! < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun like() {
        // Marks the item at followPos liked and adds one to its count, so 4 becomes 5. It then
        // redraws the whole list.
        audioAdapter?.getData()?.get(followPos)?.isLike = 1
        audioAdapter?.getData()?.get(followPos)
            ?.likeNumber = audioAdapter?.getData()?.get(followPos)?.likeNumber!! + 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        // Reverses like: clears the flag and subtracts one from the count at followPos.
        audioAdapter?.getData()?.get(followPos)?.isLike = 0
        audioAdapter?.getData()?.get(followPos)
            ?.likeNumber = audioAdapter?.getData()?.get(followPos)?.likeNumber!! - 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): CollectCrossPresenter {
        return CollectCrossPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        audioAdapter = MyRecommendAudioAdapter()
        rv.adapter = audioAdapter
        audioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            followPos = position
            // Views that open the player
            if (view.id == R.id.cl || view.id == R.id.tv_comment_number || view.id == R.id.iv_comment) {
                audioBean = audioAdapter?.getData()?.get(position)
                // The player gets the item's page and id together with fixed type, title and
                // placeType extras.
                startActivity(
                    Intent(activity, AudioPlayingActivity::class.java)
                        .putExtra("page", audioBean?.page)
                        .putExtra("type", 1)
                        .putExtra("title", "跨界之音")
                        .putExtra("id", audioBean?.id)
                        .putExtra("placeType", 9)
                )
                return@setOnItemChildClickListener
            }
            if (view.id == R.id.iv_like || view.id == R.id.tv_num) {
                // The current isLike value picks the request. A value of 1 sends unLike and any
                // other value sends like, and both pass 2 with the item id.
                if (audioAdapter!!.data[position] != null && audioAdapter!!.data[position]!!
                        .isLike == 1
                ) {
                    presenter.unLike(
                        audioAdapter!!.data[position]!!.id,
                        2
                    )
                } else {
                    presenter.like(
                        audioAdapter!!.data[position]!!.id,
                        2
                    )
                }
            } else if (view.id == R.id.tv_share) {
                val bean = audioAdapter?.data?.get(position)
                // Sharing starts only in the dialog callback, which supplies the content text.
                // cateId is ignored.
                DialogUtils.getInstance().shareDialog(activity) { content, cateId ->
                    ShareUtils.getInstance(context).shareMusic(
                        bean!!.id.toInt(), TheatreType.CrossBorderVoice.type,
                        content, bean.name, bean.shareUrl, bean.audioUrl, bean.picUrl, "作者：" + bean.author
                    )
                }.show()
            } else if (view.id == R.id.iv_user) {
                // Tapping your own avatar opens MainActivity with type "mine" in place of another
                // user's profile.
                if (audioAdapter?.data?.get(position)?.userId!! != UserConfig.getId()) {
                    startActivity(
                        Intent(activity, OtherActivity::class.java)
                            .putExtra("id", audioAdapter?.data?.get(position)?.userId!!)
                    )
                }else{
                    startActivity(
                        Intent(activity, MainActivity::class.java)
                            .putExtra("type","mine")
                    )
                }
            }
        }
        srl!!.setOnRefreshListener {
            page = 1
            presenter.getAudio(page, size)
        }
        // The page number is advanced before the request, so the result takes the append branch of
        // getAudio.
        audioAdapter?.setOnLoadMoreListener({
            page++
            presenter.getAudio(page, size)
        }, rv)
        // The first load runs with page 1 and fills the list through the replace branch.
        presenter.getAudio(page, size)
    }


    override fun onResume() {
        super.onResume()
        // Once back from the player, later events belong to another playback.
        audioBean = null
    }

    @Subscribe
    fun onUpdateLikeNumEvent(event: UpdateLikeNumEvent) {
        // Writes the player's like count and state into the remembered item, then sets it back at
        // followPos so that row redraws.
        val bean = audioBean ?: return
        bean.setLikeNumber(event.num)
        bean.setIsLike(event.isLike)
        audioAdapter?.setData(followPos, bean)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(event: UpdateCommentNumEvent) {
        // Same pattern as the like event, but only the comment count changes.
        val bean = audioBean ?: return
        bean.setCommentNumber(event.num)
        audioAdapter?.setData(followPos, bean)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initFragment, so events stop arriving once the view and
        // its adapter are gone.
        EventBus.getDefault().unregister(this)
    }


}
