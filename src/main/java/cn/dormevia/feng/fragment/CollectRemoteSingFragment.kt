/*
 * Shows a paged list of collected remote-sing audio entries in a RecyclerView and reloads it
 * through CollectRemoteSingPresenter, which reports back through getCollectRemoteSing, like and
 * unLike. The first page is fetched on setup, on every resume, on swipe refresh and after
 * returning from the detail screen started with request code 1001. The load-more listener advances
 * page and requests the next batch of size entries. followPos holds the row last tapped, so that
 * the like and unLike callbacks update that row.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.activity.RemoteSingActivity
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.presenter.CollectRemoteSingPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectRemoteSingView
import kotlinx.android.synthetic.main.fragment_like.*

class CollectRemoteSingFragment : BaseFragment<CollectRemoteSingPresenter>(), CollectRemoteSingView {
    private var adapter: MyRecommendAudioAdapter? = null
    // Index of the row whose child view was last clicked; it stays -1 until a click happens.
    private var followPos = -1
    // One-based page number sent to the presenter; 1 means the list is replaced rather than
    // appended.
    private var page = 1
    // Page size for each request, also used to tell whether the last page has been reached.
    private var size = 10

    override fun getCollectRemoteSing(bean: RecommendAudioBean?) {
        srl.isRefreshing = false
        // A first-page result replaces the list and toggles the empty image; later pages are
        // appended.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // A short page ends paging: 7 records with size 10 calls loadMoreEnd, while a full 10
        // leaves load-more enabled.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun like() {
        adapter?.data?.get(followPos)?.setIsLike(1)
        // Adds one to the like count of the row at followPos and redraws the whole list.
        adapter?.data?.get(followPos)?.setLikeNumber(adapter?.data?.get(followPos)?.likeNumber!! + 1)
        adapter?.notifyDataSetChanged()
    }

    override fun unLike() {
        adapter?.data?.get(followPos)?.setIsLike(0)
        adapter?.data?.get(followPos)?.setLikeNumber(adapter?.data?.get(followPos)?.likeNumber!! - 1)
        adapter?.notifyDataSetChanged()
    }

    override fun showToast(any: Any?) {
    }

    override fun createPresenter(): CollectRemoteSingPresenter {
        return CollectRemoteSingPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = MyRecommendAudioAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)

        adapter!!.setOnItemChildClickListener { _, view, i ->
            followPos = i
            when {
                view.id == R.id.tv_author || view.id == R.id.tv_name || view.id == R.id.tv_coin || view.id == R.id.iv_play -> {
                    // Request code 1001 is matched in onActivityResult to reload the first page.
                    startActivityForResult(Intent(activity, RemoteSingActivity::class.java).putExtra("id", adapter?.data?.get(i)?.id).putExtra("type", 0), 1001)
                }
                view.id == R.id.tv_like || view.id == R.id.tv_like_number || view.id == R.id.iv_like -> {//点赞
                    // isLike 1 means the entry is already liked, so the tap sends unLike; any
                    // other value sends like.
                    if (adapter?.data?.get(i)?.isLike == 1) {
                        presenter.unLike(adapter?.data?.get(i)?.id!!)
                    } else {
                        presenter.like(adapter?.data?.get(i)?.id!!)
                    }
                }
                view.id == R.id.tv_share -> {
                    val bean = adapter?.data?.get(i)
                    DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1{
                        override fun onCallBack(url: String?, pos: Int) {
                            ShareUtils.getInstance(context).shareMusic(bean?.id!!.toInt(),  //id
                                TheatreType.Chorus.type, url,  //url
                                bean?.name,  //name
                                bean?.shareUrl, bean?.audioUrl,  //mp3
                                bean?.picUrl, "作者：" + bean?.author) //desc
                        }
                    }).show()

                }
                view.id== R.id.tv_follow->{
                    // The user's own id opens the mine tab of MainActivity; any other id opens
                    // OtherActivity for that user.
                    if(adapter?.data?.get(i)?.userId!! == UserConfig.getId()){
                        startActivity(Intent(activity, MainActivity::class.java).putExtra("type", "mine"))
                    }else {
                        startActivity(Intent(activity, OtherActivity::class.java).putExtra("id", adapter?.data?.get(i)?.userId!!))
                    }
                }
            }
        }
        srl.setOnRefreshListener { onRefresh() }
        adapter?.setOnLoadMoreListener({
            // The page number is raised before the request, so the callback sees page above 1 and
            // appends.
            page++
            presenter.getCollectRemoteSing(page, size)
        }, rv)
        presenter.getCollectRemoteSing(page, size)
    }

    private fun onRefresh() {
        page = 1
        presenter.getCollectRemoteSing(page, size)
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts again from page 1, replacing whatever pages were loaded.
        page = 1
        presenter.getCollectRemoteSing(page, size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            onRefresh()
        }
    }
}
