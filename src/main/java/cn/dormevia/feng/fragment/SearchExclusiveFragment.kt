/*
 * Shows a paged, refreshable list of theatre items matching a search string and lets the user
 * play, like, share or buy each one. A tap on an item child stores its position and item in
 * followPos and bean, and the presenter callbacks that arrive later (like, unLike, getIsBuy,
 * onMyBalance, createOrder, payOrder) act on that stored row. Buying runs getIsBuy, then the
 * need-pay dialog, getMyBalance, onMyBalance, the pay dialog, createOrder and either Alipay,
 * WeChat or payOrder, ending in onVideo. EventBus events from other screens update the like and
 * comment counts of the last tapped row; the fragment registers in initFragment and unregisters in
 * onDestroyView.
 */
package cn.dormevia.feng.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.VideoDetailActivity
import cn.dormevia.feng.adapter.SmallTheatreAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.presenter.SmallTheatrePresenter
import cn.dormevia.feng.service.event.UpdateCommentNumEvent
import cn.dormevia.feng.service.event.UpdateLikeNumEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.SmallTheatreView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daoting.lib_audio.media.MusicPlayer
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_like.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchExclusiveFragment : BaseFragment<SmallTheatrePresenter>(), SmallTheatreView {

    var bean: VideoListBean.PageBean.RecordsBean? = null
    var content: String? = null
    var mAdapter: SmallTheatreAdapter? = null
    /**
     * Stays -1 until the first child tap, so like, unLike and the event handlers index the data
     * with it on the assumption that a tap came first.
     */
    var followPos = -1
    /**
     * One-based page: refresh resets it to 1, load more raises it before requesting.
     */
    private var page = 1
    private val size = 10
    /**
     * Fixed list type sent with every list request.
     */
    private val type = 7

    override fun createPresenter(): SmallTheatrePresenter? {
        return SmallTheatrePresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_like
    }


    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Balanced by the unregister call in onDestroyView.
        EventBus.getDefault().register(this)
        if (arguments != null) {
            content = arguments?.getString("content")
        }
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = SmallTheatreAdapter()
        rv.adapter = mAdapter
        mAdapter!!.setOnItemChildClickListener { adapter: BaseQuickAdapter<out Any, BaseViewHolder>, view: View, i: Int ->
            followPos = i
            // Kept in a field because the purchase and like callbacks arrive later and read it.
            bean = adapter.data[i] as VideoListBean.PageBean.RecordsBean
            // An item with isBuy 1 opens the detail screen at once; any other value asks the
            // presenter, whose answer comes back through getIsBuy.
            if (view.id == R.id.iv_play || view.id == R.id.cl_item) {
                if (bean?.isBuy == 1) {
                    // Background audio is paused before the video screen opens.
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.playOrPause()
                    }
                    startActivityForResult(
                        Intent(context, VideoDetailActivity::class.java).putExtra(
                            "id", bean?.id!!
                        ), 11
                    )
                } else {
                    presenter?.getIsBuy(bean?.id!!)
                }
            } else if (view.id == R.id.tv_like_number || view.id == R.id.iv_heart || view.id == R.id.iv_like || view.id == R.id.tv_like) {
                // Only isLike 0 sends like; any other value sends unLike.
                if (bean?.isLike == 0) {
                    presenter?.like(bean?.id!!)
                } else {
                    presenter?.unLike(bean?.id!!)
                }
            } else if (view.id == R.id.tv_share) {
                DialogUtils.getInstance().shareDialog(
                    context,
                    object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(msg: String?, flag: Int) {
                        // The Long id is narrowed with toInt for the share call.
                        ShareUtils.getInstance(context)
                            .shareUrl(bean?.id?.toInt()!!,
                                TheatreType.HomemadePrograms.type,
                                msg, bean?.name, bean?.shareUrl,
                                bean?.picUrl,
                                bean?.shareDesc)
                    }
                }).show()
            }
        }
        srl.setOnRefreshListener {
            page = 1
            // Page 1 makes getSmallTheatre replace the list instead of appending.
            presenter!!.getSmallTheatreList(content, type, page, size)
        }
        mAdapter!!.setOnLoadMoreListener({
            page++
            presenter!!.getSmallTheatreList(content, type, page, size)
        }, rv)
        // The spinner stays until getSmallTheatre clears it.
        srl.isRefreshing = true
        presenter!!.getSmallTheatreList(content, type, page, size)
    }


    override fun like() {
        // The counts change locally from the stored position, with no reload of the list.
        val b = mAdapter!!.data[followPos] as VideoListBean.PageBean.RecordsBean
        b.isLike = 1
        b.likeNumber++
        mAdapter!!.setData(followPos, b)
    }

    override fun unLike() {
        val b = mAdapter!!.data[followPos] as VideoListBean.PageBean.RecordsBean
        b.isLike = 0
        b.likeNumber--
        mAdapter!!.setData(followPos, b)

    }

    override fun getIsBuy(type: Int) {
        // 0 means not bought and opens the pay dialog; any other value opens the video.
        if (type == 0) {
            DialogUtils.getInstance().needPayDialog(
                context, bean?.originalPrice.toString(),
                bean?.vipPrice.toString(), "购买后即可观看", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(msg: String?, flag: Int) {
                        // The amount sent is bean.price, not the original or VIP price shown in
                        // the dialog.
                        presenter?.getMyBalance(
                            requireContext(),
                            bean?.price.toString(), bean?.id!!
                        )
                    }
                }).show()
        } else {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.playOrPause()
            }
            startActivityForResult(
                Intent(context, VideoDetailActivity::class.java).putExtra(
                    "id", bean?.id!!
                ), 11
            )
        }
    }

    /**
     * The bean parameter shadows the field; id is the item id that was passed to getMyBalance.
     */
    override fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?) {
        DialogUtils.getInstance()
            .payDialog(
                context,
                bean!!.result.balance,
                payMoney,
                object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(msg: String?, flag: Int) {
                        presenter?.createOrder(context!!, 5, id, flag, msg!!.toDouble())
                    }
                }).show()
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // payType 1 pays through Alipay with a callback, 2 through WeChat with the result coming
        // back as WxPaySuccessEvent, and any other value settles through presenter.payOrder, which
        // calls payOrder() on success.
        if (payType == 1) {
            PayUtils.getInstance(activity as Activity)
                .onAliPay(bean!!.result.payData.toString(),
                    object : PayUtils.onPayListener {
                        override fun Pay(result: PayResult) {
                            result.result
                            // Only the Alipay status "9000" counts as success.
                            if (TextUtils.equals(result.resultStatus, "9000")) {
                                onVideo()
                                Log.i(TAG, "Pay: $result")
                            } else {
                                showToast("支付失败")
                                Log.i(TAG, "Pay: $result")
                            }
                        }

                    })
        } else if (payType == 2) {
            // TAG goes with the request so onWxPaySuccess can recognise its own payment.
            PayUtils.getInstance(activity as Activity)
                .onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
        } else {
            presenter?.payOrder(bean?.result?.id!!, payType)
        }
    }

    override fun payOrder() {
        onVideo()
    }

    /**
     * Sets isBuy to 1 on every row whose id equals the stored item's id, then offers to open that
     * item's video.
     */
    private fun onVideo() {
        if (mAdapter != null) {
            if (mAdapter!!.data != null) {
                mAdapter!!.data.forEach { e ->
                    val id = e.id
                    if (bean != null && id == bean!!.id) {
                        e.isBuy = 1
                    }
                }
            }
        }
        DialogUtils.getInstance().paySuccessDialog(context, object : DialogUtils.StringCallBack1 {
            override fun onCallBack(msg: String?, flag: Int) {
                startActivityForResult(
                    Intent(context, VideoDetailActivity::class.java).putExtra(
                        "id", bean?.id
                    ), 11
                )
            }
        }).show()
    }


    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Events carrying another screen's tag are ignored.
        if (event.type == TAG) {
            onVideo()
        }
    }


    /**
     * The parameter shadows the field; a null result or missing page stops the spinner and ends
     * quietly.
     */
    override fun getSmallTheatre(bean: VideoListBean?) {
        srl.isRefreshing = false
        if (bean == null) return
        if (bean.page == null) return
        // On the first page the records replace the data, and the empty image shows only when no
        // record came back.
        if (page == 1) {
            mAdapter!!.data.clear()
            mAdapter!!.notifyDataSetChanged()
            mAdapter!!.setNewData(bean.page!!.records)
            if (mAdapter!!.data.size == 0) view!!.findViewById<ImageView>(R.id.iv_empty)
                .setVisibility(View.VISIBLE) else view!!.findViewById<ImageView>(R.id.iv_empty)
                .setVisibility(View.GONE)
        } else {
            mAdapter!!.addData(bean.page!!.records)
        }
        // A short page ends load more: with size 10, 7 records call loadMoreEnd, while exactly 10
        // allow another request.
        if (bean.page!!.records.size < size) {
            mAdapter!!.loadMoreEnd()
        } else {
            mAdapter!!.loadMoreComplete()
        }
    }

    @Subscribe
    fun onUpdateLikeNumEvent(e: UpdateLikeNumEvent) {
        // Writes into the stored item and redraws the row at followPos, so bean must already be
        // set.
        bean!!.likeNumber = e.num
        bean!!.isLike = e.isLike
        mAdapter!!.setData(followPos, bean!!)
    }


    @Subscribe
    fun onUpdateCommentNumEvent(e: UpdateCommentNumEvent) {
        bean!!.commentNumber = e.num
        mAdapter!!.setData(followPos, bean!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Shows nothing, so calls such as the payment-failure message produce no toast here.
     */
    override fun showToast(any: Any) {

    }

    /**
     * The simple class name serves as the log tag and as the WeChat payment marker.
     */
    var TAG = SearchExclusiveFragment::class.java.simpleName


    companion object {
        /**
         * The search string is stored in the arguments under "content" and read back in
         * initFragment.
         */
        fun newInstance(content: String?): SearchExclusiveFragment {
            val fragment = SearchExclusiveFragment()
            val bundle = Bundle()
            bundle.putString("content", content)
            fragment.arguments = bundle
            return fragment
        }
    }
}
