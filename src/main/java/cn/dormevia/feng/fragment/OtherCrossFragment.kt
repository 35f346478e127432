/*
 * Shows another user's audio records as a paged list, lets each row open comments, share, toggle a
 * like or start playback, and keeps like and comment counts in step through EventBus. initFragment
 * registers for events and reads the OtherBean from the arguments, and setData later builds the
 * adapter and asks the presenter for page 1. The presenter answers through getAudio, like and
 * unLike. The row taps and those answers share followPos and audioBean, which hold the last tapped
 * row. setData must run before any presenter answer arrives, because audioAdapter stays null until
 * then.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.AudioCommentActivity
import cn.dormevia.feng.activity.AudioPlayingActivity
import cn.dormevia.feng.adapter.MyAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.OtherBean
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.OtherCrossPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.OtherCrossView

import com.daoting.lib_audio.media.MusicPlayer

import kotlinx.android.synthetic.main.fragment_other.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OtherCrossFragment : BaseFragment<OtherCrossPresenter>(), OtherCrossView {
    /**
     * Presenter callback: page 1 replaces the whole list and toggles the empty image, while later
     * pages are appended.
     */
    override fun getAudio(bean: RecommendAudioBean?) {
        if (page==1){
            // The adapter is reattached and cleared before setNewData, so a refreshed first page
            // fully replaces any earlier rows.
            rv.adapter=audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            if (audioAdapter?.data?.size!! != 0){
                iv_empty.visibility=View.GONE
            }else{
                iv_empty.visibility=View.VISIBLE
            }
        }else{
            audioAdapter?.addData(bean?.page?.records!!)
        }
        // A short page ends paging: with size 10, 7 records calls loadMoreEnd, while 10 records
        // calls loadMoreComplete and allows the next page.
        if (bean?.page?.records?.size!!<size){
            audioAdapter?.loadMoreEnd()
        }else{
            audioAdapter?.loadMoreComplete()
        }
    }

    /**
     * Presenter callback after a like: it marks the row at followPos, adds one to its count and
     * redraws the list.
     */
    override fun like() {
        audioAdapter?.data?.get(followPos)?.setIsLike(1)
        audioAdapter?.data?.get(followPos)?.setLikeNumber(audioAdapter?.data?.get(followPos)?.getLikeNumber()!!+1)
        audioAdapter?.notifyDataSetChanged()
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            // The player id is the record id followed by its type as digits, so id 42 and type 1
            // match 421. This fragment's own subscriber also gets the event and writes the same
            // values back.
            if (MusicPlayer.getCurrentAudioId() == (audioAdapter?.data?.get(followPos)?.id.toString()+audioAdapter?.data?.get(followPos)?.type
                    .toString()).toLong()) {
                EventBus.getDefault().post(UpdateLikeNumEvent(audioAdapter?.data?.get(followPos)?.getLikeNumber()!!,1))
            }
        }
    }

    /**
     * Mirror of like: it clears the flag, subtracts one from the count and posts isLike 0 when the
     * player holds this record.
     */
    override fun unLike() {
        audioAdapter?.data?.get(followPos)?.setIsLike(0)
        audioAdapter?.data?.get(followPos)?.setLikeNumber(audioAdapter?.data?.get(followPos)?.getLikeNumber()!!-1)
        audioAdapter?.notifyDataSetChanged()
        if (MusicPlayer.getCurrentAudioId() != -1L) {
            if (MusicPlayer.getCurrentAudioId() == (audioAdapter?.data?.get(followPos)?.id.toString()+audioAdapter?.data?.get(followPos)?.type
                    .toString()).toLong()) {
                EventBus.getDefault().post(UpdateLikeNumEvent(audioAdapter?.data?.get(followPos)?.getLikeNumber()!!,0))
            }
        }
    }

    override fun layout_id(): Int {
        return R.layout.fragment_other
    }

    override fun createPresenter(): OtherCrossPresenter? {
        return OtherCrossPresenter(this)
    }

    /**
     * Called on an existing instance, it returns a new fragment whose OtherBean sits under "user",
     * the key that initFragment reads.
     */
    fun newInstance(bean: OtherBean):OtherCrossFragment{
        val newFragment=OtherCrossFragment()
        var args=Bundle()
        args.putSerializable("user",bean)
        newFragment.arguments=args
        return newFragment
    }

    /**
     * Starts at 1, and the load-more listener increments it, so getAudio appends rather than
     * replaces once it passes 1.
     */
    private var page = 1
    /**
     * Used both as the request page size and as the threshold for detecting the last page.
     */
    private var size = 10
     /**
      * Set in initFragment, it supplies the nickname, avatar and id sent to the comment screen.
      */
     var otherBean:OtherBean?=null

    /**
     * Needs the view to exist, since it writes to rv. It wires the row clicks and paging, then
     * requests the first page for userId.
     */
    fun setData(userId:Long){
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        audioAdapter = MyAudioAdapter()
        rv.adapter = audioAdapter
        // Records the tapped row first, so the like callbacks and the event handlers later update
        // that same row.
        audioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            followPos=position
            audioBean=audioAdapter?.data?.get(position)
            when (view.id) {
                // open the comments
                R.id.tv_comment_number, R.id.iv_comment -> {
                    // The record's type selects the theatre type: 0 gives ClassicalAria, 1 gives
                    // CrossBorderVoice and any other value gives AudioWorks. The result comes back
                    // under request code 100.
                    startActivityForResult(Intent(context,AudioCommentActivity::class.java)
                        .putExtra("pic",audioBean!!.getPicUrl())
                        .putExtra("title",audioBean!!.getName())
                        .putExtra("username",otherBean?.result!!.nickname)
                        .putExtra("avatar",otherBean?.result!!.headPortrait)
                        .putExtra("type",
                        when(audioBean!!.getType()){
                            0-> TheatreType.ClassicalAria.type
                            1-> TheatreType.CrossBorderVoice.type
                            else-> TheatreType.AudioWorks.type
                        }
                        )
                        .putExtra("userId",otherBean?.result!!.id)
                        .putExtra("id",audioBean?.getId()),100
                    )
                }
                // share
                R.id.iv_share -> {
                    // The dialog passes the chosen text to ShareUtils, and the share always uses
                    // the CrossBorderVoice type.
                    DialogUtils.getInstance().shareDialog(activity , object :
                        DialogUtils.StringCallBack1 {
                        override fun onCallBack(text: String, type: Int) {
                            ShareUtils.getInstance(context)
                                .shareMusic(audioBean!!.id.toInt(),
                                    TheatreType.CrossBorderVoice.type,text,audioBean!!.getName(),audioBean!!.getShareUrl(),
                                    audioBean!!.getAudioUrl(),audioBean!!.getPicUrl(),"作者："+audioBean!!
                                        .getAuthor())
                        }
                    }).show()
                }
                // toggle the like
                R.id.iv_like, R.id.tv_zan_number -> {
                    // A like value of 1 sends unLike and any other value sends like. The outcome
                    // arrives in unLike() or like(), which use followPos.
                    if (audioAdapter?.data?.get(position)?.getIsLike()==1){
                        presenter.unLike(audioAdapter?.data?.get(position)?.id!!,2)
                    }else{
                        presenter.like(audioAdapter?.data?.get(position)?.id!!,2)
                    }

                }
                // open the player
                R.id.cl, R.id.ll_root ->{
                    // The player receives the record's page, its id and the userId given to
                    // setData.
                    startActivity(Intent(activity,AudioPlayingActivity::class.java)
                        .putExtra("page",audioBean?.page)
                        .putExtra("type",1)
                        .putExtra("title","跨界之音")
                        .putExtra("userId",userId)
                        .putExtra("id",audioBean?.id)
                        .putExtra("placeType",5)
                    )
                }

            }
        }
        // The page is incremented before the request, so the reply lands in getAudio's append
        // branch.
        audioAdapter?.setOnLoadMoreListener({
            page++
            presenter.getAudio1(page, size, userId)
        }, rv)
        presenter.getAudio1(page, size, userId)
    }

    /**
     * Null until setData runs.
     */
    var audioAdapter: MyAudioAdapter? = null
    /**
     * The record of the last tapped row.
     */
    var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null
    /**
     * Requires arguments holding "user", as newInstance sets them. The EventBus registration here
     * is matched in onDestroyView.
     */
    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        otherBean=arguments!!.getSerializable("user") as OtherBean

    }

    override fun showToast(msg: Any?) {
    }

    /**
     * Stays -1 until the first row tap.
     */
    var followPos=-1
    @Subscribe
    fun onUpdateLikeNumEvent(event:UpdateLikeNumEvent){
        // audioBean is the last clicked item. After updating it, it is written back at followPos
        // so that row redraws; only while the player holds its audio (the sibling tab likes others).
        if (audioBean == null || MusicPlayer.getCurrentAudioId() != "${audioBean?.id}${audioBean?.type}".toLong()) return
        audioBean?.setLikeNumber(event.num)
        audioBean?.setIsLike(event.isLike)
        audioAdapter?.setData(followPos, audioBean!!)
    }
    @Subscribe
    fun onUpdateCommentNumEvent(event: UpdateCommentNumEvent){
        // Unlike the like handler, it checks nothing about the player and writes the count into
        // the last tapped row.
        audioBean?.setCommentNumber(event.num)
        audioAdapter?.setData(followPos, audioBean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the registration made in initFragment, so no events reach a fragment whose view has
        // been destroyed.
        EventBus.getDefault().unregister(this)
    }

}
