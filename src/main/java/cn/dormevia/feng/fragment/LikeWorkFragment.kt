/*
 * Shows the signed-in user's liked audio works as a paged list, with pull-to-refresh and
 * load-more. Refresh, load-more and the first load all pass the current page and size to the
 * presenter's getAudio2, and getAudio1 then either replaces or extends the adapter's data. Clicks
 * on a row open the player, toggle its like, share it, or open the author's profile. The position
 * of the last click is kept in followPos so that the later like and unLike callbacks know which
 * row to change.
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
import cn.dormevia.feng.presenter.CollectWorkPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectWorkView
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_like.*
import java.io.Serializable

class LikeWorkFragment : BaseFragment<CollectWorkPresenter>(), CollectWorkView {
    /**
     * One-based page counter: it is reset to 1 on refresh and increased by one on each load-more.
     */
    private var page = 1
    /**
     * Page size: a page that returns fewer records than this is taken as the last one.
     */
    private var size = 10
    internal var audioAdapter: MyRecommendAudioAdapter? = null
    internal var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null
    /**
     * Row of the most recent child click, or -1 before any click; like and unLike index the
     * adapter data with it.
     */
    internal var followPos = -1

    override fun getAudio1(bean: RecommendAudioBean?) {
        srl.isRefreshing = false
        // Page 1 replaces the list and decides whether the empty image is shown; later pages are
        // appended.
        if (page == 1) {
            // The adapter is attached again before the data is replaced, so the list is bound even
            // when a refresh follows an earlier state.
            rv!!.adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            if ((audioAdapter?.data?.size ?: throw NullPointerException()) == 0) {
                iv_empty!!.visibility = View.VISIBLE
            } else {
                iv_empty!!.visibility = View.GONE
            }
        } else {
            // Null records on a later page throw here instead of being skipped.
            audioAdapter?.addData(bean?.page?.records ?: throw NullPointerException())
        }
        // With size 10, a page of 7 records calls loadMoreEnd and a page of exactly 10 calls
        // loadMoreComplete. Null records on any page throw a NullPointerException.
        if (((if (bean != null && bean.page != null && bean.page.records != null) bean.page.records.size else null)
                ?: throw NullPointerException()) < size
        ) {
            audioAdapter?.loadMoreEnd()
        } else {
            audioAdapter?.loadMoreComplete()
        }
    }

    override fun showToast(o: Any) {

    }

    override fun like() {
        // Marks the row at followPos as liked and raises its count, for example from 5 to 6. It
        // depends on followPos still pointing at the row that was clicked.
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber = (audioAdapter?.data?.get(followPos)?.likeNumber
            ?: throw NullPointerException()) + 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        // Reverse of like: clears the flag and lowers the count by one for the row at followPos.
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber = (audioAdapter?.data?.get(followPos)?.likeNumber
            ?: throw NullPointerException()) - 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun createPresenter(): CollectWorkPresenter {
        return CollectWorkPresenter(this)
    }

    protected override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        rv!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        audioAdapter = MyRecommendAudioAdapter()
        rv!!.adapter = audioAdapter
        audioAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Stored before the branch so that the asynchronous like and unLike callbacks can
                // find this row afterwards.
                followPos = position
                when {
                    view.id == R.id.ll_type || view.id == R.id.tv_audioName || view.id == R.id.iv -> {
                        audioBean = audioAdapter?.data?.get(position)
                        startActivity(
                            Intent(
                                activity!!,
                                AudioPlayingActivity::class.java
                            )
                                .putExtra("page", audioBean?.page as Serializable?)
                                .putExtra("type", 2)
                                .putExtra("title", "音频作品")
                                .putExtra("id", audioBean?.id as Serializable?)
                                .putExtra("placeType", 10)
                        )
                    }

                    view.id == R.id.like_audio || view.id == R.id.tv_audioLikeNum || view.id == R.id.iv_like ->
                        if (audioAdapter?.data?.get(position)?.isLike == 1) {
                            presenter.unLike(
                                audioAdapter?.data?.get(position)?.id ?: throw NullPointerException(),
                                9
                            )
                        } else {
                            presenter.like(
                                audioAdapter?.data?.get(position)?.id ?: throw NullPointerException(),
                                9
                            )
                        }

                    view.id == R.id.tv_audioPlat -> {
                        val bean = audioAdapter?.data?.get(position)
                        DialogUtils.getInstance().shareDialog(
                            activity!!,
                            object : DialogUtils.StringCallBack1 {
                                public override fun onCallBack(st: String, pos: Int) {
                                    ShareUtils.getInstance(context)!!.shareMusic(
                                        bean?.id?.toInt() ?: throw
                                        NullPointerException(), TheatreType.AudioWorks.type, st,
                                        bean?.name, bean?.shareUrl,
                                        bean?.audioUrl, bean?.picUrl,
                                        "作者：" + bean?.author)
                                }
                            }).show()
                    }
                    // If the author is the signed-in user, MainActivity opens on the "mine" tab;
                    // otherwise OtherActivity opens with the author's userId.
                    view.id == R.id.civ -> if ((audioAdapter?.data?.get(position)?.userId
                            ?: throw NullPointerException()) == UserConfig.getId()
                    ) {
                        startActivity(
                            Intent(
                                activity!!,
                                MainActivity::class.java
                            ).putExtra("type", "mine")
                        )
                    } else {
                        startActivity(
                            Intent(
                                activity!!,
                                OtherActivity::class.java
                            )
                                .putExtra("id", audioAdapter?.data?.get(position)?.userId ?: throw NullPointerException())
                        )
                    }
                }
            }
        })
        srl!!.setOnRefreshListener {
            page = 1
            presenter.getAudio2(page, size)
        }
        // Each load-more moves on to the next page; refresh sets page back to 1.
        audioAdapter!!.setOnLoadMoreListener({
            page += 1
            presenter.getAudio2(page, size)
        }, rv)
        presenter.getAudio2(page, size)
    }
}
