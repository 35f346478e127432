/*
 * Shows a paged list of collected audio works and lets the user like, open, share or view the
 * author of each item. initFragment wires the list, its click and load-more listeners, and asks
 * CollectWorkPresenter for page 1. The presenter answers through getAudio1, like and unLike. Page
 * 1 replaces the list and later pages append to it. Pull-to-refresh, onResume and the return from
 * the player all reset page to 1. followPos is shared state: the click handler sets it so the
 * later like or unLike callback knows which row to update.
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
import com.chad.library.adapter.base.BaseViewHolder
import java.io.Serializable

class CollectWorkFragment : BaseFragment<CollectWorkPresenter>(), CollectWorkView {
    private var audioAdapter: MyRecommendAudioAdapter? = null
    /**
     * Set to the item whose comment area was tapped, just before the player screen is opened.
     */
    var audioBean: RecommendAudioBean.PageBean.RecordsBean? = null

   /**
    * Page 1 replaces the whole list and shows or hides the empty image, while later pages are
    * appended. A batch smaller than size marks the end: with size 10, 7 records calls loadMoreEnd,
    * while 10 records calls loadMoreComplete so scrolling can ask for another page.
    */
   override fun getAudio1(bean: RecommendAudioBean?) {
       requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing=false
        if (page == 1) {
            // The adapter is set on the list again before its data is cleared and replaced.
            requireView().findViewById<RecyclerView>(R.id.rv).adapter = audioAdapter
            audioAdapter?.data?.clear()
            audioAdapter?.notifyDataSetChanged()
            audioAdapter?.setNewData(bean?.page?.records)
            if (audioAdapter?.data?.size!! == 0) {
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            }else{
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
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

    /**
     * Updates the row at followPos in place rather than reloading, so followPos must still point
     * at the tapped row when the presenter calls back; for example likeNumber 4 becomes 5 and
     * isLike becomes 1.
     */
    override fun like() {
        audioAdapter?.data?.get(followPos)?.isLike = 1
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!! + 1
        audioAdapter?.notifyDataSetChanged()
    }

    /**
     * Mirrors like: isLike becomes 0 and the count drops by one, for example from 5 to 4.
     */
    override fun unLike() {
        audioAdapter?.data?.get(followPos)?.isLike = 0
        audioAdapter?.data?.get(followPos)?.likeNumber =
            audioAdapter?.data?.get(followPos)?.likeNumber!! - 1
        audioAdapter?.notifyDataSetChanged()
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun createPresenter(): CollectWorkPresenter {
        return CollectWorkPresenter(this)
    }

    /**
     * page counts from 1 and moves forward only through load-more; size is both the request size
     * and the end-of-data threshold in getAudio1.
     */
    private var page: Int = 1
    private var size: Int = 10
    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        audioAdapter = MyRecommendAudioAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = audioAdapter
        // Dispatches on the id of the tapped child view, so several views inside one row can share
        // an action.
        audioAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                // Stored first, because the like and unLike callbacks read this position after the
                // request returns.
                followPos = i
                if(view.id == R.id.iv_like||view.id == R.id.tv_likeNum){
                    // Acts as a toggle: a row already liked (isLike == 1) sends unLike, and any
                    // other value sends like.
                    if (audioAdapter?.data?.get(i) != null && audioAdapter?.data?.get(i)?.isLike == 1) {
                        presenter.unLike(audioAdapter?.data?.get(i)?.id!!, 9)
                    } else {
                        presenter.like(audioAdapter?.data?.get(i)?.id!!, 9)
                    }
                }else if (view.id == R.id.iv_comment||view.id == R.id.tv_commentNum||view.id == R.id.iv_comment_LL) {

                    audioBean = if (audioAdapter?.data != null)
                        audioAdapter?.data?.get(i) else null
                    // Request code 1001 is the one onActivityResult checks to reload the list.
                    startActivityForResult(
                        Intent(activity, AudioPlayingActivity::class.java)
                            .putExtra("page", audioBean?.page as Serializable?)
                            .putExtra("type", 2)
                            .putExtra("title", "音频作品")
                            .putExtra("id", audioBean?.id as Serializable?)
                            .putExtra("placeType",13)
                        , 1001
                    )
                }else if (view.id == R.id.iv_share) {
                    var shareBean: RecommendAudioBean.PageBean.RecordsBean? = null
                    if(audioAdapter?.data != null){
                        shareBean = audioAdapter?.data?.get(i)
                    }
                    // The share callback captures shareBean, so the item picked at tap time is the
                    // one shared even if the list changes before a target is chosen.
                    DialogUtils.getInstance().shareDialog(activity
                        ,object : DialogUtils.StringCallBack1{
                            override fun onCallBack(s: String?, pos: Int) {
                                ShareUtils.getInstance(context).shareMusic(shareBean?.id?.toInt()!!,TheatreType.AudioWorks.type,s
                                ,shareBean?.name,shareBean?.shareUrl,shareBean?.audioUrl,shareBean?.picUrl,"作者："+shareBean?.author.toString())
                            }
                        }).show()


                }else if (view.id == R.id.iv_avatar) {
                    // Tapping your own avatar opens the main screen on its "mine" tab, and any
                    // other user's avatar opens OtherActivity with that userId.
                    if (audioAdapter?.data?.get(i)?.userId!! == UserConfig.getId().toLong()){
                        startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                    }else{
                        startActivity(
                            Intent(
                                activity,
                                OtherActivity::class.java
                            ).putExtra("id", audioAdapter?.data?.get(i)?.userId!!)
                        )
                    }
                }
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener {
            onRefresh()
        }
        audioAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page number is raised before the request, so getAudio1 sees page > 1 and
                // appends the results.
                page++
                presenter.getAudio1(page,size)
            }
        }, requireView().findViewById(R.id.rv))
        presenter.getAudio1(page,size)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the list when coming back from the player screen
        if (requestCode == 1001 ) {
           onRefresh()
        }
    }

    override fun showToast(s: Any?) {

    }

   /**
    * Holds -1 until a row child is tapped.
    */
   private var followPos = -1
    /**
     * Resetting page to 1 makes the next getAudio1 replace the list instead of appending.
     */
    private fun onRefresh() {
        page = 1
        presenter.getAudio1( page,size)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 1, which drops any pages loaded by scrolling.
        page = 1
        presenter.getAudio1( page,size)
    }
}
