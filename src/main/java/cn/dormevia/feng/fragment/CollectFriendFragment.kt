/*
 * Shows a paged list of friend-circle posts loaded through CollectFriendPresenter.
 * Pull-to-refresh, onResume and a return from the detail screen all reload page 1, and load-more
 * fetches the next page. A click on a row first stores its index in clickPos and its record in
 * bean. It then opens the detail screen, the media viewer, the share dialog or a profile, or asks
 * the presenter to like or unlike the post. The presenter's like/unLike callbacks and the EventBus
 * update events all patch the row at clickPos, so they rely on a click having set it. EventBus
 * registration in initFragment is paired with unregistration in onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.FriendCircleDetailActivity
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.adapter.FriendCircleAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.presenter.CollectFriendPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateFriendEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.CollectFriendView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.fragment_like.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectFriendFragment:BaseFragment<CollectFriendPresenter>(),CollectFriendView {
    var adapter: FriendCircleAdapter? = null
    var bean: FriendCircleListBean.PageBean.RecordsBean? = null
    /**
     * Starts at 1; every full reload resets it to 1 and load-more increments it before requesting.
     */
    private var page = 1
    /**
     * Page size sent to the presenter, and also the threshold that decides whether more pages may
     * exist.
     */
    private var size = 10
    /**
     * Stays -1 until the first row click; every callback and event handler indexes adapter data
     * with it.
     */
    var clickPos = -1
    /**
     * True from opening the detail screen until its result returns; only onUpdateLikeNumEvent
     * checks it.
     */
    private var awaitingDetail = false

    override fun createPresenter(): CollectFriendPresenter {
        return CollectFriendPresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Registered here, before any @Subscribe handler can run, and unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        adapter = FriendCircleAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        adapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                // Recorded for every child click, including shares and profile taps, so later
                // callbacks and events target this row.
                clickPos = i
                bean = adapter!!.data[i] as FriendCircleListBean.PageBean.RecordsBean
                if (view.id == R.id.tv_detail || view.id == R.id.cl){
                    awaitingDetail = true
                    // Request code 1001 is the one onActivityResult reacts to.
                    startActivityForResult(Intent(activity,FriendCircleDetailActivity::class.java).putExtra("id",this@CollectFriendFragment.adapter?.data?.get(i)?.id),1001)
                }else if (view.id == R.id.iv_img || view.id == R.id.tv_num){
                    PictureSelector.create(activity).externalPictureVideo(this@CollectFriendFragment.adapter?.data?.get(i)?.files)
                }else if (view.id == R.id.cl_like || view.id == R.id.tv_like || view.id == R.id.iv_dz_btn){
                    // isLike 1 means already liked, so the click toggles it; the presenter's
                    // like()/unLike() callbacks then update the row at clickPos.
                    if (this@CollectFriendFragment.adapter?.data?.get(i)?.isLike == 1){
                        getPresenter().unLike(this@CollectFriendFragment.adapter?.data?.get(i)!!.id)
                    }else{
                        getPresenter().like(this@CollectFriendFragment.adapter?.data?.get(i)!!.id)
                    }
                }else if (view.id == R.id.iv_share){
                    var bean = this@CollectFriendFragment.adapter?.data?.get(i)
                    DialogUtils.getInstance().shareDialog(activity,object :DialogUtils.StringCallBack1{
                        override fun onCallBack(s: String, i: Int) {
                            shareMine(s,bean)
                        }
                    }).show()
                }else if (view.id == R.id.tv_name){
                    // The poster's id is compared with the current user's id; the user's own posts
                    // open MainActivity with type "mine".
                    if (this@CollectFriendFragment.adapter?.data?.get(i)?.relationUser?.id!! == UserConfig.getId()){
                        startActivity(Intent(activity,MainActivity::class.java).putExtra("type","mine"))
                    }else{
                        startActivity(Intent(activity,OtherActivity::class.java).putExtra("id",this@CollectFriendFragment.adapter?.data!![i]!!.relationUser.id))
                    }
                }
            }
        })
        srl.setOnRefreshListener { onRefresh() }
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Page is advanced before the request, so getFriendCircle sees page > 1 and appends
            // instead of replacing.
            page ++
            getPresenter().getFriendCircleList(page,size)
        },rv)
        getPresenter().getFriendCircleList(page,size)
    }

    /**
     * Picks the share image in order: indexPic, else the first comma-separated entry of files (for
     * "a.jpg,b.jpg" that is "a.jpg"), else the launcher icon sent as bytes.
     */
    fun shareMine(s:String,bean:FriendCircleListBean.PageBean.RecordsBean?){
        if (!TextUtils.isEmpty(bean?.indexPic)) {
            ShareUtils.getInstance(context).shareUrl(
                    bean!!.id.toInt(),
                    TheatreType.WeChatMoments.type,
                    s,
                    "${bean?.relationUser?.nickname}发布的朋友圈",
                    bean.shareUrl,
                    bean.indexPic!!,
                    "快来围观Ta的朋友圈")
        }else if (!TextUtils.isEmpty(bean?.files)){
            var img = bean!!.files!!.split(",")[0]
            ShareUtils.getInstance(context).shareUrl(
                    bean!!.id.toInt(),
                    TheatreType.WeChatMoments.type,
                    s,
                    "${bean?.relationUser?.nickname}发布的朋友圈",
                    bean.shareUrl,
                    img,
                    "快来围观Ta的朋友圈")
        }else{
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val baos = ByteArrayOutputStream()
            // Encodes the launcher icon as JPEG at quality 100 so it can be shared as raw bytes
            // instead of an image URL.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val datas = baos.toByteArray()
            ShareUtils.getInstance(context).shareByte(s,"${bean?.relationUser?.nickname}发布的朋友圈",bean?.shareUrl,datas,"快来围观Ta的朋友圈")
        }
    }

    private fun onRefresh() {
        page =1
        getPresenter().getFriendCircleList(page,size)
    }

    override fun getFriendCircle(bean: FriendCircleListBean?) {
        srl.isRefreshing = false
        // Counted before filtering, so blocked posts don't make a full page look like the last
        // one: 10 fetched with 2 blocked shows 8 and still allows load-more.
        val fetchedSize = bean?.page?.records?.size ?: 0
        var shield = UserConfig.getShield()
        // Entries are compared as strings against each post id converted with toString().
        var group = shield.split(",")
        if (group.isNotEmpty()) {//删除黑名单中的帖子
            // Walks backwards so removeAt does not shift the rows still to be visited.
            for (i in bean?.page?.records?.size!! - 1 downTo 0) {
                for (j in group.indices) {
                    if (bean?.page?.records?.get(i)?.id.toString() == group[j]) {
                        if (bean != null) {
                            bean.page?.records?.removeAt(i)
                        }
                        // The row is already gone, so the remaining entries are not checked
                        // against it.
                        break
                    }
                }
            }
        }
        // Page 1 replaces the list and toggles the empty image; later pages are appended.
        if (page ==1){
            if (bean?.page?.records?.size == 0){
                iv_empty.visibility = View.VISIBLE
            }else{
                iv_empty.visibility = View.GONE
            }
            adapter?.setNewData(bean?.page?.records)
        }else{
            adapter?.addData(bean?.page?.records!!)
        }
        // A short page ends load-more; a full page re-enables it for the next fetch.
        if (fetchedSize < size){
            adapter?.loadMoreEnd()
        }else{
            adapter?.loadMoreComplete()
        }
    }

    override fun showToast(any: Any?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is reloaded whatever resultCode the detail screen returned.
        if (requestCode == 1001){
            awaitingDetail = false
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads page 1 every time the fragment resumes.
        page =1
        getPresenter().getFriendCircleList(page,size)
    }

    @Subscribe
    fun onUpdateFriendEvent(e:UpdateFriendEvent){
        // Removes the row at clickPos.
        adapter?.remove(clickPos)
    }

    @Subscribe
    fun onUpdateLikeNumEvent(e:UpdateLikeNumEvent){
        // The update is applied only while a detail screen opened from this list is pending and a
        // row has been clicked.
        if (!awaitingDetail || bean == null) return
        bean?.likeNumber = e.num
        bean?.isLike = e.isLike
        adapter?.setData(clickPos,bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(e:UpdateCommentNumEvent){
        // Applies the new comment count to the clicked record and puts it back at clickPos.
        bean?.commentNumber = e.num
        adapter?.setData(clickPos,bean!!)
    }

    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike = 0
        // Adjusts the local count by one instead of refetching, then redraws only that row.
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)!!.likeNumber - 1
        adapter?.notifyItemChanged(clickPos)
    }

    override fun like() {
        adapter?.data?.get(clickPos)?.isLike = 1
        // Mirrors unLike: marks the row liked and adds one to its count.
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)!!.likeNumber + 1
        adapter?.notifyItemChanged(clickPos)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops event delivery once the view, and the adapter rows the handlers update, are gone.
        EventBus.getDefault().unregister(this)
    }
}
