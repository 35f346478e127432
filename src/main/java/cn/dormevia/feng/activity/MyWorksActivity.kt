/*
 * Shows the user's own works in one RecyclerView, switching between a video list and an audio list
 * by tab. Both lists share the page and size counters, and each has its own adapter. Tab switches,
 * pull-to-refresh, load-more and a successful publish all ask MyWorksPresenter for a page. The
 * presenter answers through getWorkVideo or getWorkAudio, which attach the right adapter and fill
 * it. Like and unlike replies come back through like() and unLike(), which change the audio record
 * at followPos.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter
import cn.dormevia.feng.adapter.WorkVideoAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.WorkVideoBean
import cn.dormevia.feng.presenter.MyWorksPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.MyWorksView

import kotlinx.android.synthetic.main.activity_my_works.*

/**
 * 我的作品
 */
class MyWorksActivity : BaseActivity<MyWorksPresenter>(), MyWorksView {

    // Page counter shared by both tabs. It is reset to 1 on refresh, on a tab switch and after
    // publishing, and load-more raises it. The callbacks read page == 1 as "replace the list" and
    // any other value as "append".
    private var page = 1
    // Number of records per request, and also the end-of-list test: a reply holding fewer records
    // than this, for example 7 < 10, stops further load-more.
    private var size = 10
    //1音频，0视频
    private var tab = 0
    private var videoAdapter: WorkVideoAdapter? = null
    public var audioAdapter: MyRecommendAudioAdapter? = null
    // Set on every tap on an audio item child and read later by like()/unLike() when the presenter
    // replies. A second tap before that reply replaces the position the reply will change.
    public var followPos: Int = 0


    // The presenter receives this activity as its MyWorksView, so its results come back through
    // the overrides below.
    override fun initPresenter(): MyWorksPresenter {
        return MyWorksPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_works)
        addActivity(this)
        // initView must run first: it creates the adapters, binds the list and sends the first
        // video request. initListener only wires the header buttons.
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)

        //音频
        audioAdapter = MyRecommendAudioAdapter()
        // Child views of an audio row lead to three actions: play, like/unlike, or share. Any
        // other child view only updates followPos.
        audioAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            followPos = position

            // Opens the player with the tapped record's page, type and id.
            if (view.id == R.id.iv_pic || view.id == R.id.v_bg || view.id == R.id.tv_name || view.id == R.id.iv_play) {
                val intent =
                    Intent(this@MyWorksActivity, AudioPlayingActivity::class.java)
                        .putExtra("page", audioAdapter?.data?.get(position)?.page)
                        .putExtra("type", audioAdapter?.data?.get(position)?.type)
                        .putExtra("title", "音频作品")
                        .putExtra("id", audioAdapter?.data?.get(position)?.id)
                        .putExtra("placeType", 6)
                startActivity(intent)
            } else if (view.id == R.id.tv_like || view.id == R.id.tv_like_number || view.id == R.id.iv_like) {
                //点赞
                if (audioAdapter?.data?.get(position)?.isLike == 1) {
                    // This block runs when the record is already liked, so the tap sends unLike.
                    // The isLike flag and the count shown on screen change only once the presenter
                    // calls unLike() back.
                    if (audioAdapter?.data?.get(position)?.type == 0) {
                        presenter.unLike(audioAdapter?.data?.get(position)?.id!!, 9)
                    } else {
                        presenter.unLike(audioAdapter?.data?.get(position)?.id!!, 9)
                    }
                } else {
                    // The record is not liked, so the tap sends like. The row is updated in like()
                    // after the presenter replies.
                    if (audioAdapter?.data?.get(position)?.type == 0) {
                        presenter.like(audioAdapter?.data?.get(position)?.id!!, 9)
                    } else {
                        presenter.like(audioAdapter?.data?.get(position)?.id!!, 9)
                    }
                }
            } else if (view.id == R.id.tv_share || view.id == R.id.iv_share) {
                //分享
                val bean = audioAdapter?.data?.get(position)
                // The record is taken at tap time. The string the dialog returns is passed to
                // shareMusic together with that record's fields.
                DialogUtils.getInstance().shareDialog(this, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(data: String, pos: Int) {
                        ShareUtils.getInstance(this@MyWorksActivity).shareMusic(
                            bean?.id!!.toInt(),
                            TheatreType.AudioWorks.type,
                            data,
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
        // Both load-more listeners are attached to the same rv. The tab check makes sure only the
        // list on screen asks for its next page.
        audioAdapter?.setOnLoadMoreListener({
            if (tab == 1) {
                page++
                presenter.getWorkAudio(page, size)
            }
        }, rv)

        //视频
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The video adapter is attached first because tab starts at 0, the video tab.
        videoAdapter = WorkVideoAdapter()
        rv.adapter = videoAdapter
        rv.setHasFixedSize(true)
        // Tapping a video row's picture or container opens its detail screen by id.
        videoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic || view.id == R.id.cl_item) {
                startActivity(
                    Intent(
                        this@MyWorksActivity,
                        MyWorkDetailActivity::class.java
                    )
                        .putExtra("id", videoAdapter?.data?.get(position)?.id)
                )
            }
        }
        videoAdapter?.setOnLoadMoreListener({
            if (tab == 0) {
                page++
                presenter.getWorkVideo(page, size)
            }
        }, rv)

        // Refreshing reloads page 1 of the active tab only. The matching callback clears
        // isRefreshing.
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (tab == 1) {
                    page = 1
                    presenter.getWorkAudio(page, size)
                } else {
                    page = 1
                    presenter.getWorkVideo(page, size)
                }
            }
        })

        // First load, video page 1.
        presenter.getWorkVideo(page, size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_video.setOnClickListener(this)
        tv_audio.setOnClickListener(this)
        iv_publish.setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_video -> {
                // A tab is switched only if it is not already active, so tapping the current tab
                // sends no request. The adapter itself is swapped in the page-1 callback, not
                // here.
                if (tab != 0) {
                    tab = 0
                    tv_video.setTextColor(Color.parseColor("#ffffff"))
                    tv_video.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_audio.setTextColor(Color.parseColor("#333333"))
                    tv_audio.background = null
                    page = 1
                    presenter.getWorkVideo(page, size)
                }
            }
            R.id.tv_audio -> {
                if (tab != 1) {
                    tab = 1
                    tv_video.setTextColor(Color.parseColor("#333333"))
                    tv_video.background = null
                    tv_audio.setTextColor(Color.parseColor("#ffffff"))
                    tv_audio.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    page = 1
                    presenter.getWorkAudio(page, size)
                }
            }
            R.id.iv_publish -> {
                // On the video tab, publishing opens PublishWorkActivity with request code 1001,
                // which onActivityResult watches for. On the audio tab, a notice dialog with an
                // empty callback is shown instead.
                if (tab == 0) {
                    startActivityForResult(
                        Intent(this, PublishWorkActivity::class.java),
                        1001
                    )
                } else {
                    DialogUtils.getInstance().sureDialog(this, "上传音频", "上传本地音频请前往电脑端访问：\nhttp://view.stage.example/user/login/进行上传", object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(s: String?, pos: Int) {
                        }
                    }).show()
                }
            }
        }
    }

    // Only request 1001 returning RESULT_OK reloads video page 1. Any other code or result does
    // nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    page = 1
                    presenter.getWorkVideo(page, size)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // On page 1 the video adapter is attached again, which is how a switch back from the audio tab
    // takes effect. The data is cleared and replaced, and the empty image is shown for zero
    // records. Later pages are appended. With size 10, a reply of 10 records calls
    // loadMoreComplete so scrolling asks for the next page, while a reply of 4 calls loadMoreEnd.
    override fun getWorkVideo(bean: WorkVideoBean?) {
        srl.isRefreshing = false

        if (page == 1) {
            rv.adapter = videoAdapter
            videoAdapter?.data?.clear()
            videoAdapter?.notifyDataSetChanged()
            videoAdapter?.setNewData(bean?.page?.records)
            if (videoAdapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            videoAdapter?.addData(bean?.page?.records!!)
        }
        if (bean?.page?.records?.size!! < size) {
            videoAdapter?.loadMoreEnd()
        } else {
            videoAdapter?.loadMoreComplete()
        }
    }

    // Mirrors getWorkVideo for audio: page 1 attaches audioAdapter and replaces its data, later
    // pages append, and a reply shorter than size ends load-more.
    override fun getWorkAudio(bean: RecommendAudioBean?) {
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

    // Marks the record at followPos as liked and adds one to its count, for example 5 → 6, then
    // redraws the whole list.
    override fun like() {
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!!.plus(1)
        audioAdapter?.notifyDataSetChanged()
    }

    // Reverses like(): clears isLike and takes one off the count, for example 6 → 5.
    override fun unLike() {
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!!.minus(1)
        audioAdapter?.notifyDataSetChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Counterpart to the addActivity(this) call made in onCreate.
        finishActivity(this)
    }
}
