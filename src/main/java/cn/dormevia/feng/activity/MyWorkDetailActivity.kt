/*
 * Shows one work's detail. The work id comes from the "id" extra and is passed to the presenter,
 * which calls back into getMyWork. That callback fills the description, time, cover, related user
 * header and comment list. Taps on a cover or on a comment's media open PictureSelector's external
 * player. Taps on a comment avatar open either the user's own page or another user's page.
 * videoPath is only set in getMyWork, so the cover click handlers depend on that callback having
 * run.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.WorkCommentAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.WorkDetailBean
import cn.dormevia.feng.presenter.MyWorkDetailPresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyWorkDetailView

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector

import kotlinx.android.synthetic.main.activity_my_work_detail.*

class MyWorkDetailActivity : BaseActivity<MyWorkDetailPresenter>(), MyWorkDetailView {
    // Comment rows adapter. It is created in initView before the presenter request, so getMyWork
    // can fill it.
    private var videoAdapter: WorkCommentAdapter? = null
    private var videoPath = ""

    override fun initPresenter(): MyWorkDetailPresenter {
        return MyWorkDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_work_detail)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title, tv_label)
        // The list's layout manager refuses vertical scrolling, so the rows never scroll inside
        // the list.
        rv.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        videoAdapter = WorkCommentAdapter()
        rv.adapter = videoAdapter
        rv.setHasFixedSize(true)
        // For the tapped row, any of the four media views plays that comment's content. Either
        // avatar view compares the commenter's id with UserConfig's id: a match opens MainActivity
        // with type "mine", any other id opens OtherActivity with that id.
        videoAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_video_hor || view.id == R.id.iv_video_ver || view.id == R.id.iv_cover_1 || view.id == R.id.iv_cover_2) {
                PictureSelector.create(this).externalPictureVideo(videoAdapter?.data?.get(position)?.content!!)
            } else if (view.id == R.id.iv_avatar || view.id == R.id.iv_head) {
                if (videoAdapter?.data?.get(position)?.commentUser?.id!! == UserConfig.getId()) {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                } else {
                    startActivity(Intent(this, OtherActivity::class.java).putExtra("id", videoAdapter?.data?.get(position)?.commentUser?.id!!))
                }
            }
        }
        // The id defaults to 0 when the intent has no "id" extra. The result arrives through
        // getMyWork.
        presenter.getWorkDetail(intent.getLongExtra("id", 0))
    }

    private fun initListener() {
        // The activity itself is the listener, and clicks reach onNotManyClick.
        iv_back.setOnClickListener(this)
        iv_video_ver.setOnClickListener(this)
        iv_video_hor.setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> finish()
            R.id.iv_video_ver -> PictureSelector.create(this).externalPictureVideo(videoPath)
            R.id.iv_video_hor -> PictureSelector.create(this).externalPictureVideo(videoPath)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // Copies into commentData every comment whose state isn't 0. If the related user is the
    // logged-in user, the unfiltered list is shown and the user header is hidden. Otherwise only
    // the filtered list is shown, along with the related user's name and round avatar. Example:
    // comments with states 1, 0, 2 give three rows to the owner and two to anyone else.
    override fun getMyWork(bean: WorkDetailBean?) {
        val commentData: MutableList<WorkDetailBean.ResultBean.CommentListBean> = ArrayList()
        // The non-null assertion throws when the bean, its result or its comment list is null.
        for (i in 0 until bean?.result?.commentList?.size!!) {
            if (bean.result?.commentList?.get(i)?.state != 0)
                commentData.add(bean.result?.commentList?.get(i)!!)
        }
        if (bean.result?.relationUser != null && bean.result?.relationUser?.id!! == UserConfig.getId()) {
            videoAdapter?.setNewData(bean.result?.commentList!!)
            cl_user.visibility = View.GONE
        } else {
            videoAdapter?.setNewData(commentData)
            cl_user.visibility = View.VISIBLE
            tv_name.text = bean.result?.relationUser?.nickname
            Glide.with(this).load(bean.result?.relationUser?.headPortrait).placeholder(R.mipmap.ic_default_avatar).error(R.mipmap.ic_default_avatar).circleCrop().into(iv_avatar)
        }
        videoPath = bean.result?.videoUrl!!
        tv_content.text = bean.result?.description
        tv_time.text = bean.result?.publishTime
        // A videoType of 0 selects the horizontal cover, play icon and image. Null or any other
        // value selects the vertical set. The cover picture loads into whichever image is visible.
        if (bean.result?.videoType != null && bean.result?.videoType == 0) {
            cv_video_ver.visibility = View.GONE
            iv_play_ver.visibility = View.GONE
            iv_video_ver.visibility = View.GONE
            cv_video_hor.visibility = View.VISIBLE
            iv_play_hor.visibility = View.VISIBLE
            iv_video_hor.visibility = View.VISIBLE
            Glide.with(this).load(bean.result?.indexPic).placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(iv_video_hor)
        } else {
            cv_video_ver.visibility = View.VISIBLE
            iv_play_ver.visibility = View.VISIBLE
            iv_video_ver.visibility = View.VISIBLE
            cv_video_hor.visibility = View.GONE
            iv_play_hor.visibility = View.GONE
            iv_video_hor.visibility = View.GONE
            Glide.with(this).load(bean.result?.indexPic).placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(iv_video_ver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate.
        finishActivity(this)
    }
}
