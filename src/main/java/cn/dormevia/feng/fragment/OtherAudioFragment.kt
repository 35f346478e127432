/*
 * Shows a paged list of another user's audio recordings and handles taps on each row: play, share,
 * like or unlike, and open comments. setData builds the adapter and asks the presenter for page 1.
 * The presenter's getAudio1, like and unLike callbacks then update the list. EventBus events keep
 * the like and comment counts in step with other screens. followPos and audioBean hold the last
 * tapped row, and the click handler, the presenter callbacks and the event handlers all share
 * them. initFragment registers on EventBus and reads the arguments, and onDestroyView unregisters.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.AudioCommentActivity
import cn.dormevia.feng.activity.AudioPlayingActivity
import cn.dormevia.feng.adapter.MyAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.OtherBean
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.OtherAudioPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.OtherAudioView
import com.daoting.lib_audio.media.MusicPlayer
import kotlinx.android.synthetic.main.fragment_other.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OtherAudioFragment : BaseFragment<OtherAudioPresenter>(), OtherAudioView {

    /**
     * Created in setData and null before it, so every later use goes through safe calls.
     */
    internal var audioAdapter: MyAudioAdapter? = null
    /**
     * Read from the arguments in initFragment, it supplies the nickname, avatar and id sent to the
     * comment screen.
     */
    var otherBean: OtherBean? = null
    /**
     * Starts at 1 and grows by one on each load-more, and getAudio1 treats page 1 as "replace the
     * list".
     */
    private var page = 1
    private var size = 10
    /**
     * The record at followPos when it was tapped; the like and comment event handlers write back
     * into this object.
     */
    internal var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null
    /**
     * Stays -1 until a row is tapped, and like, unLike and the event handlers all index the
     * adapter's data with it.
     */
    internal var followPos = -1

    override fun layout_id(): Int {
        return R.layout.fragment_other
    }

    /**
     * Stores the bean under the "user" key, which is where initFragment reads it back.
     */
    fun newInstance(bean: OtherBean): OtherAudioFragment {
        val fragment = OtherAudioFragment()
        val bundle = Bundle()
        bundle.putSerializable("user", bean)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * The id names the user whose audio is listed and goes with every page request and to the
     * player; rv is a layout view, so this runs only once the view exists.
     */
    fun setData(id: Long) {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        audioAdapter = MyAudioAdapter()
        rv.adapter = audioAdapter
        // The position and record are saved before branching, so that the presenter's later like
        // or unLike response updates this row.
        audioAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            followPos = i
            audioBean = audioAdapter?.data?.get(i)
            when (view.id) {
                // The play button and a tap on the whole row both open the player, passing the
                // record's page and id along with the listed user's id.
                R.id.play_iv_end, R.id.ll_root -> {
                    startActivity(
                        Intent(activity, AudioPlayingActivity::class.java)
                            .putExtra("page", audioBean?.page)
                            .putExtra("type", 0)
                            .putExtra("title", "经典唱段")
                            .putExtra(
                                "id",
                                audioBean?.id
                            )
                            .putExtra("userId", id)
                            .putExtra("placeType", 4)
                    )
                }
                R.id.music_share_tv -> {
                    // The dialog reports the chosen share method, and the share then sends the
                    // record's id, name, links and author.
                    DialogUtils.getInstance().shareDialog(activity,
                        object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(method: String, index: Int) {
                                ShareUtils.getInstance(context)
                                    .shareMusic(audioBean?.id?.toInt()!!, TheatreType.ClassicalAria.type, method, audioBean?.name, audioBean?.shareUrl, audioBean?.audioUrl, audioBean?.picUrl, "作者：${audioBean!!.author}")
                            }
                        }).show()
                }
                R.id.like_tv, R.id.music_like_tv -> {
                    // An isLike of 1 means the row is already liked, so the tap unlikes it; any
                    // other value likes it.
                    if (audioAdapter?.data?.get(i)?.isLike == 1) {
                        presenter.unLike(
                            audioAdapter?.data?.get(i)?.id!!,
                            1
                        )
                    } else {
                        presenter.like(
                            audioAdapter?.data?.get(i)?.id!!,
                            1
                        )
                    }
                }
                R.id.comment_tv, R.id.music_comment_tv -> {
                    // Request code 100 marks this launch of the comment screen.
                    startActivityForResult(
                        Intent(context, AudioCommentActivity::class.java)
                            .putExtra("pic", audioBean!!.picUrl)
                            .putExtra("title", audioBean!!.name)
                            .putExtra("username", otherBean?.result!!.nickname)
                            .putExtra("avatar", otherBean?.result!!.headPortrait)
                            .putExtra(
                                "type", when (audioBean?.type) {
                                    0 -> {
                                        TheatreType.ClassicalAria.type
                                    }
                                    1 -> {
                                        TheatreType.CrossBorderVoice.type
                                    }
                                    else -> {
                                        TheatreType.AudioWorks.type
                                    }
                                }
                            )
                            .putExtra("userId", otherBean?.result!!.id)
                            .putExtra("id", audioBean?.id), 100
                    )
                }
            }
        }

        audioAdapter?.setOnLoadMoreListener({
            // After the first page, this makes page 2 and then asks for records 11 to 20 when size
            // is 10.
            page++

            presenter.getAudio1(page, size, id)
        }, rv)

        presenter.getAudio1(page, size, id)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        otherBean = arguments!!.getSerializable("user") as OtherBean
    }

    override fun getAudio1(bean: RecommendAudioBean?) {
        // Page 1 clears the old rows and loads the new ones, then shows iv_empty only when no
        // records came back.
        if (page == 1) {
            rv.adapter = audioAdapter
            if (audioAdapter?.data != null) {
                audioAdapter?.data!!.clear()
            }
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)

            if (audioAdapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            // Later pages append their records to the list.
            audioAdapter?.addData(bean?.page?.records!!)
        }

        // With size 10, a page of 7 records ends loading more; a full page of 10 allows another
        // request, which may come back empty and end it then.
        if (bean?.page?.records!!.size < size) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    override fun like() {
        // Updates the tapped row in place instead of fetching again; e.g. a like count of 5
        // becomes 6.
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber = audioAdapter?.data?.get(followPos)?.likeNumber!! + 1
        audioAdapter?.notifyDataSetChanged()
        // If the player reports -1, no event is posted. Otherwise record id 42 with type 0 gives
        // 420, and the event is sent only when the player's id equals that.
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            // The playing audio id is the record id followed by its type
            if (MusicPlayer.getCurrentAudioId() == ("${audioAdapter?.data?.get(followPos)?.id}" + "${audioAdapter?.data?.get(followPos)?.type}").toLong()) {
                EventBus.getDefault().post(
                    UpdateLikeNumEvent(
                        audioAdapter?.data?.get(followPos)?.likeNumber!!,
                        1
                    )
                )
            }
        }
    }

    override fun unLike() {
        // Mirrors like, with isLike set to 0 and the count lowered by one.
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!! - 1
        audioAdapter?.notifyDataSetChanged()
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            // The playing audio id is the record id followed by its type
            if (MusicPlayer.getCurrentAudioId() == ("${audioAdapter?.data?.get(followPos)?.id}" + "${audioAdapter?.data?.get(followPos)?.type}").toLong()) {
                EventBus.getDefault().post(
                    UpdateLikeNumEvent(
                        audioAdapter?.data?.get(followPos)?.likeNumber!!,
                        0
                    )
                )
            }
        }
    }

    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        // Only the tapped row, while the player holds its audio (the sibling tab likes others).
        if (audioBean == null || MusicPlayer.getCurrentAudioId() != "${audioBean?.id}${audioBean?.type}".toLong()) return
        // Copies the count and the like state from the event into the saved record, then swaps it
        // back into the list at followPos.
        audioBean?.likeNumber = e.num
        audioBean?.isLike = e.isLike
        audioAdapter?.setData(followPos, audioBean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        // Unlike the like handler, there is no id check, so the new count goes to whatever row was
        // tapped last.
        audioBean?.commentNumber = e.num
        audioAdapter?.setData(followPos, audioBean!!)
    }

    /**
     * Presenter messages are not shown to the user.
     */
    override fun showToast(any: Any) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun createPresenter(): OtherAudioPresenter {
        // The presenter is given this fragment as its view, which is how getAudio1, like and
        // unLike get called back.
        return OtherAudioPresenter(this)
    }
}
