/*
 * Shows the user's collected remote videos as a paged list, requesting pages from
 * CollectRemoteVideoPresenter and receiving them back through the getCollectRemoteVideo callback.
 * Tapping a part of a row opens the video's detail screen, toggles its like, plays it, shares it
 * or opens the poster's profile. followPos records which row was tapped, so the like and unLike
 * callbacks know which row to update. The page counter goes back to 1 on pull-to-refresh, on every
 * resume and on return from request 1001.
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
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.activity.RemoteVideoActivity
import cn.dormevia.feng.adapter.CollectRemoteVideoListAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyRemoteVideoListBean
import cn.dormevia.feng.presenter.CollectRemoteVideoPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectRemoteVideoView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector

import java.io.Serializable

class CollectRemoteVideoFragment : BaseFragment<CollectRemoteVideoPresenter>(), CollectRemoteVideoView {
    override fun showToast(any: Any?) {
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager=
            LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter= CollectRemoteVideoListAdapter(this)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter=adapter
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)

        // Every child click stores its row in followPos first, so the later like or unLike
        // callback changes the row that was tapped most recently.
        adapter!!.onItemChildClickListener=
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                followPos=position
                when(view.id){
                    R.id.tv_comment_number,R.id.iv_comment->{
                        // Request code 1001 makes onActivityResult reload page 1 whatever the
                        // result code is, so changes made on the detail screen appear in the list.
                        startActivityForResult(Intent(activity,RemoteVideoActivity::class.java)
                            .putExtra("id",adapter?.data?.get(position)?.id as Serializable?),1001)
                    }
                    R.id.tv_zan_number,R.id.iv_like,R.id.iv_zan->{
                        // An isLike value of 1 counts as liked and sends unLike; any other value
                        // sends like.
                        if (adapter?.data?.get(position)?.isLike==1) {
                            presenter.unLike(adapter?.data?.get(position)?.id!!)
                        } else {
                            presenter.like(adapter?.data?.get(position)?.id!!)
                        }
                    }
                    R.id.iv_play,R.id.iv_cover->{
                        PictureSelector.create(activity).externalPictureVideo(adapter?.data?.get(position)?.videoUrl)
                    }
                    R.id.ll->{
                        startActivity(Intent(activity,RemoteVideoActivity::class.java)
                            .putExtra("id",adapter?.data?.get(position)?.id as Serializable?))
                    }
                    R.id.iv_share->{
                        val bean = adapter?.data?.get(position)
                        // The dialog passes back the chosen text, which becomes the share's text
                        // argument; the share title is the description with a fixed prefix.
                        val dialog=DialogUtils.getInstance().shareDialog(activity,object :DialogUtils.StringCallBack1{
                            override fun onCallBack(text: String?, position: Int) {
                                ShareUtils.getInstance(context).shareUrl(bean?.id?.toInt()!!, TheatreType.COProduction.type,text,"合拍" +
                                        bean?.description,bean?.shareUrl,bean?.indexPic,"快来一起合拍吧")
                            }
                        })
                        dialog.show()
                    }
                    R.id.iv_head->{
                        // Tapping your own avatar opens MainActivity with type "mine"; any other
                        // user's avatar opens OtherActivity with that user's id.
                        if (adapter?.data?.get(position)?.userId!! ==UserConfig.getId())startActivity(Intent(activity,MainActivity::class.java).putExtra("type","mine"))
                        else startActivity(Intent(activity,OtherActivity::class.java).putExtra("id",adapter?.data?.get(position)?.userId!!))
                    }
                }
            }
        // page is raised before the request, so getCollectRemoteVideo sees page > 1 and appends
        // the results instead of replacing the list.
        adapter?.setOnLoadMoreListener({
            page += 1
            presenter.getCollectRemoteVideo(page,size)
        }, requireView().findViewById(R.id.rv))
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener { onRefresh() }
        presenter.getCollectRemoteVideo(page,size)
    }
    private var page=1
    private var size=10
    /**
     * On page 1 the records replace the list, and the empty image shows only if that first page is
     * empty; later pages are appended.
     */
    override fun getCollectRemoteVideo(bean: MyRemoteVideoListBean?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing=false
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records!!)
            if (adapter?.data?.size!! ==0){
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility=View.VISIBLE
            }else{
                requireView().findViewById<ImageView>(R.id.iv_empty).visibility=View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // A short page ends paging: with size 10, a page of 7 records calls loadMoreEnd, while a
        // full page of 10 calls loadMoreComplete so more can load.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }
    /**
     * Resetting page to 1 makes the next response replace the list rather than extend it.
     */
    private  fun onRefresh() {
        page=1
        presenter.getCollectRemoteVideo(page,size)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==1001){
            onRefresh()
        }
    }
    override fun layout_id() = R.layout.fragment_like

    override fun createPresenter() = CollectRemoteVideoPresenter(this)
    private var adapter: CollectRemoteVideoListAdapter? = null

    /**
     * Page 1 is reloaded on every resume, including the first one after initFragment has already
     * sent its own request.
     */
    override fun onResume() {
        super.onResume()
        page=1
        presenter.getCollectRemoteVideo(page,size)
    }

    /**
     * Stays -1 until the first child click.
     */
    var followPos=-1

    /**
     * Updates the tapped row in place, setting it liked and raising its count by one, rather than
     * fetching the list again.
     */
    override fun like() {
        adapter?.data?.get(followPos)?.isLike=1
        adapter?.data?.get(followPos)?.likeNumber=adapter?.data?.get(followPos)?.likeNumber!!+1
        adapter?.notifyDataSetChanged()
    }

    /**
     * Mirrors like: it clears isLike and lowers the count by one on the row at followPos.
     */
    override fun unLike() {
        adapter?.data?.get(followPos)?.isLike=0
        adapter?.data?.get(followPos)?.likeNumber=adapter?.data?.get(followPos)?.likeNumber!!-1
        adapter?.notifyDataSetChanged()
    }

}
