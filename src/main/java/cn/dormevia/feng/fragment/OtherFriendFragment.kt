/*
 * Shows one friend's circle posts as a paged list and keeps each row in step with likes, comments
 * and deletions made on other screens. setData needs the view to exist: it builds the adapter,
 * wires row clicks and load-more, and asks the presenter for page 1. The presenter answers through
 * getFriendCircle, like and unLike. A row click stores the row in bean and its index in clickPos,
 * which the like callbacks and the EventBus handlers later use to find the row again. The fragment
 * is registered with EventBus in initFragment and unregistered in onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.FriendCircleDetailActivity
import cn.dormevia.feng.adapter.FriendCircleAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.presenter.OtherFriendPresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateFriendEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.OtherFriendView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector

import java.io.ByteArrayOutputStream

import kotlinx.android.synthetic.main.fragment_other.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OtherFriendFragment : BaseFragment<OtherFriendPresenter>(), OtherFriendView {
    private var adapter: FriendCircleAdapter? = null
    private var bean: FriendCircleListBean.PageBean.RecordsBean? = null
    /**
     * Adapter index of the last clicked row, -1 until a click; like, unLike and the event handlers
     * update or remove the row at this index.
     */
    private var clickPos = -1
    // Set while the detail screen opened from a row shows; the count events are that row's only then.
    private var awaitingDetail = false
    /**
     * Load-more increments this before each request, so the second request asks for page 2;
     * getFriendCircle uses page 1 to choose between replacing and appending.
     */
    private var page = 1 //当前加载的页数
    /**
     * Page size sent with each request and compared with the fetched count to detect the last
     * page.
     */
    private var size = 10

    override fun layout_id(): Int {
        return R.layout.fragment_other
    }

    override fun createPresenter(): OtherFriendPresenter {
        return OtherFriendPresenter(this)
    }

    override fun showToast(any: Any) {
    }

    fun setData(friendId: Long) {
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = FriendCircleAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // Each child click first records the row and its index so the asynchronous presenter
        // callbacks and events can find it again.
        adapter!!.setOnItemChildClickListener { adapter1, view, i ->
            bean = adapter1.data[i] as FriendCircleListBean.PageBean.RecordsBean
            clickPos = i
            when (view.id) {
                // 图片
                R.id.item_ryh_image1, R.id.item_ryh_video -> {
                    PictureSelector.create(activity).externalPictureVideo(adapter?.data?.get(i)?.files)
                }
                R.id.item_ryh_cardView, R.id.cl -> {
                    //帖子详情
                    awaitingDetail = true
                    startActivity(Intent(activity, FriendCircleDetailActivity::class.java).putExtra("id", adapter?.data?.get(i)?.id))
                }
                // 点赞
                R.id.item_ryh_like, R.id.item_ryh_like1 -> {
                    // isLike 1 means already liked, so the click toggles: liked rows are unliked,
                    // all others liked; the count itself changes only in the like and unLike
                    // callbacks.
                    if (adapter?.data?.get(i) != null && adapter?.data?.get(i)?.isLike == 1) {
                        presenter.unLike(adapter?.data?.get(i)?.id!!)
                    } else {
                        presenter.like(adapter?.data?.get(i)?.id!!)
                    }
                }
                // 分享
                R.id.item_ryh_share -> {
                    // The row is captured here because the dialog callback runs later, when bean
                    // may already point at another row.
                    val shareBean = adapter?.data?.get(i)
                    DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(cls: String, id: Int) {
                            shareMine(cls, shareBean)
                        }

                    }).show()
                }
            }
        }
        // page is advanced before the request is sent.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page++
            presenter.getFriendCircleList(page, size, friendId)
        }, rv)
        presenter.getFriendCircleList(page, size, friendId)
    }

    /**
     * Picks the share image in priority order: indexPic, else the first entry of files, else the
     * launcher icon sent as JPEG bytes through shareByte instead of as a URL.
     */
    fun shareMine(cls: String, bean: FriendCircleListBean.PageBean.RecordsBean?) {
        if (!TextUtils.isEmpty(bean?.indexPic)) {
            val url: String = bean?.indexPic!!
            ShareUtils.getInstance(context).shareUrl(bean.id.toInt(), TheatreType.WeChatMoments.type, cls, bean?.relationUser?.nickname + "发布的朋友圈", bean?.shareUrl, url, "快来围观Ta的朋友圈")
        } else if (!TextUtils.isEmpty(bean?.files)) {
            val url: String = bean?.files!!
            // For files "a.jpg,b.jpg" this yields "a.jpg"; with no comma it yields the whole
            // string.
            val url1: String = url.split(",")[0]
            ShareUtils.getInstance(context).shareUrl(bean.id.toInt(), TheatreType.WeChatMoments.type, cls, bean?.relationUser?.nickname + "发布的朋友圈", bean?.shareUrl, url1, "快来围观Ta的朋友圈")
        } else {
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            ShareUtils.getInstance(context).shareByte(cls, bean?.relationUser?.nickname + "发布的朋友圈", bean?.shareUrl, bytes, "快来围观Ta的朋友圈")
        }
    }

    override fun initFragment(rootView: View, savedInstanceState: Bundle?) {
        // The @Subscribe handlers below receive events only between this registration and the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this)
    }

    override fun getFriendCircle(bean: FriendCircleListBean) {
        var shield = UserConfig.getShield()
        val fetched = bean?.page?.records?.size ?: 0
        var split: List<String>? = shield.split(",")
        if (split!!.isNotEmpty()){
            // Walks backward so removeAt(i) only shifts rows already checked; with shield "12,40"
            // any record whose id prints as 12 or 40 is dropped.
            for (i in bean?.page?.records!!.size-1 downTo  0){
                for (m in split.indices){
                    if (bean?.page?.records!![i].id.toString() == split[m]) {
                        bean?.page?.records?.removeAt(i)
                        break
                    }
                }
            }
        }
        // Page 1 replaces the list and toggles the empty image; later pages are appended.
        if (page == 1) {
            if (bean?.page?.records?.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            adapter?.setNewData(bean?.page?.records)
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // A page shorter than size, for example 7 of 10, is treated as the last one and stops
        // load-more; the count is taken before shielded ids are removed.
        if (fetched < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    @Subscribe
    fun onUpdateFriendEvent(event: UpdateFriendEvent) {
        // Removes the row at clickPos, the last row clicked in this list.
        adapter?.remove(clickPos)
    }

    @Subscribe
    fun onUpdateLikeNumEvent(event: UpdateLikeNumEvent) {
        /**
         * likeNumber : 喜欢数
         * isLike 根据传的int数字判断此条数据是否被自己喜欢过,0-否 1-是
         */
        if (!awaitingDetail) return
        // bean is the same object held in the adapter's list at clickPos, so setData redraws that
        // row with the new like state.
        bean?.likeNumber = event.num
        bean?.isLike = event.isLike
        adapter?.setData(clickPos, bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(event: UpdateCommentNumEvent) {
        if (!awaitingDetail) return
        // Same path as the like event, for the comment count only.
        bean?.commentNumber = event.num
        adapter?.setData(clickPos, bean!!)
    }

    override fun like() {
        // Runs after the presenter reports success: marks the row liked and adds one, so 5 likes
        // become 6, then redraws only that row.
        adapter?.data?.get(clickPos)?.isLike = 1
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber?.plus(1)!!
        adapter?.notifyItemChanged(clickPos)
    }

    override fun unLike() {
        // Mirror of like: clears the liked flag and subtracts one, so 6 likes become 5.
        adapter?.data?.get(clickPos)?.isLike = 0
        adapter?.data?.get(clickPos)?.likeNumber = adapter?.data?.get(clickPos)?.likeNumber?.minus(1)!!
        adapter?.notifyItemChanged(clickPos)
    }

    override fun onResume() {
        super.onResume()
        // Returning from the detail screen ends the window in which count events belong to the
        // clicked row; events arriving while this screen shows are ignored.
        awaitingDetail = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initFragment, so no handler runs after the view is gone.
        EventBus.getDefault().unregister(this)
    }
}
