/*
 * Shows a paged, pull-to-refresh list of the user's audio entries and sends taps on each row to
 * playback, comments, like toggling or sharing. The presenter's getAudio request answers through
 * getAudio(bean), which replaces the list when page is 1 and appends otherwise, then tells the
 * adapter whether more pages may follow. Before a like or unlike request, the tapped row is stored
 * in followPos, and the like/unLike callbacks update that row's flag and count locally. The
 * activity registers itself with addActivity on create and calls finishActivity on destroy.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyRecommendAudioStateAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.MyMusicPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.MyMusicView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_my_music.*

class MyMusicActivity : BaseActivity<MyMusicPresenter>(), MyMusicView {
    // Current page number; pull-to-refresh resets it to 1 and load-more raises it, and
    // getAudio(bean) reads it to choose between replacing and appending.
    private var page: Int = 1
    // Page size sent with each request; a returned page shorter than this ends load-more.
    private var size: Int = 10
    // Row index of the last child click; like() and unLike() apply their result to this row, so it
    // has to be set before the presenter call.
    private var followPos: Int = 0
    private var audioAdapter: MyRecommendAudioStateAdapter? = null
    override fun initPresenter(): MyMusicPresenter {
        return MyMusicPresenter(this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_music)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        audioAdapter = MyRecommendAudioStateAdapter()
        audioAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<out Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Stored before any branch runs, so a later like/unLike callback knows which row
                // to update.
                followPos = position
                when{
                    // Cover, state label, play status and row container all open the player with
                    // the row's page and id when isPass is 0 or 1; any other value, including
                    // null, shows a one-button dialog with the entry's reason.
                    view.id == R.id.story_cover || view.id == R.id.tv_state || view.id == R.id.play_status || view.id == R.id.cl ->{
                        if (audioAdapter?.getData()?.get(position)?.isPass==0){
                            startActivity(
                                Intent(this@MyMusicActivity,AudioPlayingActivity::class.java)
                                    .putExtra("page",audioAdapter?.getData()?.get(position)?.page)
                                    .putExtra("type", 1)
                                    .putExtra("title", "跨界之音")
                                    .putExtra("id", audioAdapter?.getData()?.get(position)?.id)
                                    .putExtra("placeType",3)
                            )
                        }else if (audioAdapter?.getData()?.get(position)?.isPass == 1){
                            startActivity(
                                Intent(this@MyMusicActivity,AudioPlayingActivity::class.java)
                                    .putExtra("page",audioAdapter?.getData()?.get(position)?.page)
                                    .putExtra("type", 1)
                                    .putExtra("title", "跨界之音")
                                    .putExtra("id", audioAdapter?.getData()?.get(position)?.id)
                                    .putExtra("placeType",3)
                            )
                        }else{
                            DialogUtils.getInstance().sureOneBtnDialog(this@MyMusicActivity,"审核不通过",audioAdapter?.getData()?.get(position)?.reason).show()
                        }
                    }
                    view.id == R.id.iv_comment || view.id == R.id.tv_comment -> {
                        // Opens the comment screen with the row's cover, title, author, user id,
                        // avatar and id, passing type 2 and request code 100.
                        startActivityForResult(
                            Intent(this@MyMusicActivity, AudioCommentActivity::class.java)
                                .putExtra("pic", audioAdapter?.getData()?.get(position)?.picUrl)
                                .putExtra("title", audioAdapter?.getData()?.get(position)?.name)
                                .putExtra("username", audioAdapter?.getData()?.get(position)?.author)
                                .putExtra("userId", audioAdapter?.getData()?.get(position)?.userId)
                                .putExtra("avatar", audioAdapter?.getData()?.get(position)?.headPortrait)
                                .putExtra("type", 2)
                                .putExtra("id", audioAdapter?.getData()?.get(position)?.id), 100
                        )
                    }
                    view.id == R.id.tv_follow || view.id == R.id.view_like ||view.id == R.id.view_like_bg || view.id == R.id.iv_praise -> {
                        // An isLike of 1 means the row is already liked, so the tap unlikes it;
                        // any other value sends a like. The id is forced non-null, so a row
                        // without an id throws.
                        if (audioAdapter?.getData()?.get(position)?.isLike == 1){
                            presenter.unLike(audioAdapter?.getData()?.get(position)?.id!!,2)
                        }else{
                            presenter.like(audioAdapter?.getData()?.get(position)?.id!!,2)
                        }
                    }
                    view.id == R.id.iv_share -> {
                        // The row is taken here because the callback's own position parameter
                        // shadows the row position.
                        var shareBean=audioAdapter?.getData()?.get(position)
                        DialogUtils.getInstance().shareDialog(this@MyMusicActivity,object : DialogUtils.StringCallBack1{
                            override fun onCallBack(s: String, position: Int) {
                                ShareUtils.getInstance(this@MyMusicActivity).shareMusic(shareBean!!.id!!.toInt(),TheatreType.CrossBorderVoice.type,s,shareBean.name
                                ,shareBean.shareUrl,shareBean.audioUrl,shareBean.picUrl,"作者：${shareBean.author}")
                            }

                        }).show()
                    }
                }
            }

        })
        // Load-more raises page before requesting, so after the first load a scroll to the end
        // requests page 2 with size 10.
        audioAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                page++
                presenter.getAudio(page,size)
            }
        },rv)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = audioAdapter
        rv.setHasFixedSize(true)
        // Refresh restarts from page 1, so the response replaces the list instead of appending to
        // it.
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                page = 1
                presenter.getAudio(page,size)
            }

        })
        // Initial request for page 1; its response fills the empty list.
        presenter.getAudio(page,size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_publish.setOnClickListener(this)
    }

    // Back closes the screen; publish shows an informational dialog whose callback does nothing.
    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.iv_back ->{
                finish()
            }
            R.id.iv_publish ->{
                DialogUtils.getInstance().sureDialog(this,"上传音频","上传本地音频请前往电脑端访问：\nhttp://portal.example/user/login/进行上传",object : DialogUtils.StringCallBack1{
                    override fun onCallBack(s: String, position: Int) {

                    }

                }).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun getAudio(bean: RecommendAudioBean?) {
        srl.setRefreshing(false)
        // On page 1 the old rows are cleared and the new records set, and the empty image shows
        // only when zero rows remain; on later pages the records are appended.
        if (page==1){
            rv.adapter=audioAdapter
            audioAdapter?.getData()?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            if (audioAdapter?.getData()?.size!! == 0){
                iv_empty.visibility=View.VISIBLE
            }else iv_empty.visibility=View.GONE
        }else audioAdapter?.addData(bean?.page?.records!!)
        // With size 10, a page of 7 records calls loadMoreEnd, so no further page is requested,
        // while exactly 10 calls loadMoreComplete, so another load-more can fire. A null bean or
        // null records throws at the !! here.
        if (bean?.page?.records!!.size<size){
            audioAdapter?.loadMoreEnd()
        }else audioAdapter?.loadMoreComplete()
    }

    override fun like() {
        audioAdapter?.getData()?.get(followPos)?.isLike=1
        // The count is raised locally, for example from 4 to 5, without refetching, and the whole
        // list is then redrawn.
        audioAdapter?.getData()?.get(followPos)?.likeNumber=audioAdapter?.getData()?.get(followPos)?.likeNumber!!+1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        audioAdapter?.getData()?.get(followPos)?.isLike=0
        // Mirrors like(): the flag is cleared and the count lowered by one, for example from 5 to
        // 4.
        audioAdapter?.getData()?.get(followPos)?.likeNumber=audioAdapter?.getData()?.get(followPos)?.likeNumber!!-1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in onCreate.
        finishActivity(this)
    }
}
