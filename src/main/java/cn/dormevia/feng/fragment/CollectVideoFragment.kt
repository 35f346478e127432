/*
 * Shows a paged, pull-to-refresh list of collected videos and handles taps on each row's child
 * views: opening the detail screen, liking or unliking, sharing, and opening a purchase page. The
 * presenter loads pages and reports back through the CollectVideoView callbacks. clickPos and bean
 * record the last tapped row, and the like, payment and EventBus handlers reuse them, so those
 * paths rely on a row having been tapped first. Every successful payment path ends in onVideo.
 * EventBus registration in initFragment is paired with unregistration in onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.VideoDetailActivity
import cn.dormevia.feng.activity.WebActivity
import cn.dormevia.feng.adapter.VideoListAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.bean.VideoListBean.PageBean.RecordsBean
import cn.dormevia.feng.presenter.CollectVideoPresenter
import cn.dormevia.feng.service.event.UpdateBuyStateEvent
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.CollectVideoView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_like.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CollectVideoFragment : BaseFragment<CollectVideoPresenter>(), CollectVideoView {
    var TAG = CollectVideoFragment::class.java.simpleName
    private var adapter: VideoListAdapter? = null
    /**
     * Stays -1 until the item-child click listener stores a tapped position; like, unLike and the
     * update events all index the adapter data with it.
     */
    private var clickPos = -1
    /**
     * Page numbers are 1-based; load-more increments this, and onRefresh and onResume reset it to
     * 1.
     */
    private var page = 1
    private var size = 10
    /**
     * The row object tapped last. onVideo, onUpdateLikeNumEvent and onUpdateCommentNumEvent change
     * this instance directly.
     */
    private var bean: RecordsBean? = null

    /**
     * Updates the tapped row locally after the presenter reports success, e.g. a like count of 7
     * becomes 8, then redraws the whole list.
     */
    override fun like() {
        adapter?.getData()?.get(clickPos)?.setIsLike(1)
        adapter?.getData()?.get(clickPos)?.setLikeNumber(adapter?.getData()?.get(clickPos)?.getLikeNumber()!! + 1)
        adapter?.notifyDataSetChanged()

    }

    /**
     * Mirror of like: clears the flag and lowers the count by one, e.g. 8 becomes 7.
     */
    override fun unLike() {
        adapter?.getData()?.get(clickPos)?.setIsLike(0)
        adapter?.getData()?.get(clickPos)?.setLikeNumber(adapter?.getData()?.get(clickPos)?.getLikeNumber()!! - 1)
        adapter?.notifyDataSetChanged()
    }

    override fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?) {
        DialogUtils.getInstance()
            .payDialog(context, bean!!.result.balance, payMoney, object : DialogUtils.StringCallBack1 {
                override fun onCallBack(string: String?, payType: Int) {
                    presenter.createOrder(context!!, 5, id, payType, string!!.toDouble())
                }
            }).show()
    }

    /**
     * payType 1 goes through the Alipay call with an inline result callback. Type 2 starts WeChat
     * pay with payData as JSON and TAG as the identifier, and its result arrives later as
     * WxPaySuccessEvent. Any other type is settled through presenter.payOrder, whose success lands
     * in payOrder().
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        when (payType) {
            1 -> {
                PayUtils.getInstance(activity).onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                    override fun Pay(result: PayResult?) {
                        var resultInfo = result!!.result
                        // Only result status "9000" counts as success. Any other status takes the
                        // failure branch, and showToast has an empty body in this class.
                        if (TextUtils.equals(result.resultStatus, "9000")) {
                            onVideo()
                            Log.i(TAG, "Pay: " + result)

                        } else {
                            showToast("支付失败")
                            Log.i(TAG, "Pay: " + result)


                        }
                    }
                })
            }

            2 -> {
                PayUtils.getInstance(activity).onWeixinPay(
                    Gson().toJson(
                        bean?.result?.payData
                    ), TAG
                )
            }

            else -> {
                presenter.payOrder(bean!!.result.id, payType)
            }
        }
    }

    override fun payOrder() {
        onVideo()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Compares the event type with this fragment's TAG, the same value passed to onWeixinPay,
        // so WeChat payments started by other screens are ignored here.
        if (event.type == TAG) {
            onVideo()
        }
    }

    /**
     * Marks the purchased row as bought; Kotlin == uses equals to match rows against bean.
     * Confirming the success dialog pauses playing music first, then opens the detail screen with
     * request code 11.
     */
    private fun onVideo() {
        adapter!!.getData().forEach { note ->
            if (note == bean) {
                note.isBuy = 1
            }
        }
        DialogUtils.getInstance().paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(string: String?, type: Int) {
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.playOrPause()
                }
                startActivityForResult(Intent(activity, VideoDetailActivity::class.java).putExtra("id", bean?.id!!), 11)
            }
        }).show()
    }

    /**
     * For page 1 the data is replaced and the empty image is toggled; later pages are appended. A
     * page shorter than size, e.g. 6 rows against 10, ends load-more, while a full page of 10
     * allows another request.
     */
    override fun getVideoList(bean: VideoListBean?) {
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.getData()?.size!! == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun createPresenter(): CollectVideoPresenter = CollectVideoPresenter(this)


    /**
     * Registers with EventBus first, then builds the list, the click and load-more listeners, and
     * the refresh listener, and finally requests page 1.
     */
    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = VideoListAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        adapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Position and row are stored before dispatching on the view id, so the later
                // presenter callbacks and events know which row to update.
                clickPos = position
                bean = this@CollectVideoFragment.adapter?.getData()
                    ?.get(position) as RecordsBean
                if (view!!.id == R.id.iv_video) {
                    startActivityForResult(
                        Intent(activity, VideoDetailActivity::class.java).putExtra(
                            "id", this@CollectVideoFragment.adapter?.getData()
                                ?.get(position)?.id!!
                        ), 11
                    )
                } else if (view!!.id == R.id.iv_like_video || view!!.id == R.id.iv_video_like || view.id == R.id.iv_like) {
                    // An isLike of 0 means not liked, so the tap likes; any other value unlikes.
                    if (this@CollectVideoFragment.adapter?.getData()?.get(
                            position
                        )?.isLike == 0
                    ) {
                        presenter.like(this@CollectVideoFragment.adapter?.getData()?.get(position)?.id!!)
                    } else {
                        presenter.unLike(this@CollectVideoFragment.adapter?.getData()?.get(position)?.id!!)
                    }
                } else if (view.id == R.id.iv_share) {
                    // 分享实现
                    var shareDataBean = this@CollectVideoFragment.adapter?.getData()?.get(position)
                    DialogUtils.getInstance().shareDialog(activity, object : DialogUtils.StringCallBack1 {
                        override fun onCallBack(type: String?, payType: Int) {
                            // The share dialog passes the chosen share target as the type string;
                            // the row id is converted to Int for the share call.
                            ShareUtils.getInstance(context)
                                .shareUrl(shareDataBean?.id!!.toInt(), TheatreType.HomemadePrograms.type, type, shareDataBean?.name, shareDataBean?.shareUrl, shareDataBean?.picUrl, shareDataBean?.shareDesc)
                        }
                    }).show()
                } else if (view.id == R.id.tv_buy) {
                    // Opens the purchase page with the row's introduction HTML, prices and buy
                    // state, plus type 5 and objectId, the same order type that onMyBalance uses.
                    var intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("html", bean?.introduction)
                    intent.putExtra("title", bean?.name)
                    intent.putExtra("isbuy", bean?.isBuy)
                    intent.putExtra("price", bean?.originalPrice)
                    intent.putExtra("vipprice", bean?.vipPrice)
                    intent.putExtra("payprice", bean?.price)
                    intent.putExtra("type", 5)
                    intent.putExtra("objectId", bean?.id)
                    startActivity(intent)
                }
            }
        })
        adapter?.setOnLoadMoreListener({
            // The page number is raised before the request, so the response is treated as an
            // appended page in getVideoList.
            page++
            presenter.getVideoList(page, size)
        }, rv)

        srl.setOnRefreshListener { onRefresh() }
        presenter.getVideoList(page, size)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 triggers a refresh; the detail screen is started with 11 here.
        if (requestCode == 1) {
            onRefresh()
        }
    }

    override fun showToast(any: Any?) {
    }

    private fun onRefresh() {
        page = 1
        presenter.getVideoList(page, size)
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so returning from any activity refreshes the list.
        page = 1
        presenter.getVideoList(page, size)
    }

    @Subscribe
    fun onUpdateBuyStateEvent(it: UpdateBuyStateEvent) {

        // Sets isBuy on every row with the event's id; this handler does not trigger a redraw.
        adapter!!.getData().forEach { note ->
            if (note.id == it.id) {
                note.isBuy = 1
            }
        }
    }

    @Subscribe
    fun onUpdateLikeNumEvent(it: UpdateLikeNumEvent) {
        // Copies the new like count and state into the last tapped row and replaces that row at
        // clickPos so the adapter redraws it.
        bean?.likeNumber = it.num
        bean?.isLike = it.isLike
        adapter?.setData(clickPos, bean!!)
    }

    @Subscribe
    fun onUpdateCommentNumEvent(it: UpdateCommentNumEvent) {
        // Same pattern as the like update, for the comment count of the last tapped row.
        bean?.commentNumber = it.num
        adapter?.setData(clickPos, bean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initFragment so a destroyed view no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }

    override fun layout_id(): Int = R.layout.fragment_like

}
