/*
 * Shows the user's live-stream list in a swipe-to-refresh, paged grid and routes item taps by each
 * entry's state. Refresh and load-more call the presenter with the shared page and size fields,
 * and getMyLive either replaces or appends the adapter data, depending on page. An order tap goes
 * to the presenter, which reports back through toOrderLive. That method marks the entry as booked
 * and offers a purchase dialog.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.presenter.MyLivePresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.MyLiveView

import com.daoting.lib_audio.media.MusicPlayer

import kotlinx.android.synthetic.main.activity_my_live.*

class MyLiveActivity : BaseActivity<MyLivePresenter>(), MyLiveView, View.OnClickListener {
    // Current page number, starting at 1. Refresh resets it to 1, and each load-more request
    // increments it before the request is sent.
    private var page: Int = 1
    // Page size. It is also the threshold that decides whether more pages may exist.
    private var size: Int = 10
    // A page with no records still stops the refresh spinner. Page 1 replaces the list, and later
    // pages append to it.
    override fun getMyLive(bean: LiveStreamingListBean?) {
        srl_live.isRefreshing = false
        if (page == 1) {
            // The empty image shows only when records is non-null and empty. A null records list
            // hides it.
            if (bean?.page?.records != null && bean?.page?.records!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            liveStreamingAdapter?.setNewData(bean?.page?.records)
        } else {
            // This assumes records is non-null on later pages. A null list here would throw.
            liveStreamingAdapter?.addData(bean?.page?.records!!)   //     这里是加载更多调用的方法
        }
        // A short page ends loading. With size 10, a reply of 7 records, or a null list counted as
        // 0, calls loadMoreEnd. A reply of exactly 10 allows another request.
        if ((bean?.page?.records?.size ?: 0) < size) {
            liveStreamingAdapter?.loadMoreEnd()
        } else {
            liveStreamingAdapter?.loadMoreComplete()
        }
    }

    var liveStreamingAdapter: LiveStreamingAdapter? = null
    // The layout must be set before initView touches the synthetic views. initView must run before
    // initListener, because the listeners attach to the adapter that initView creates.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_live)
        addActivity(this)
        initView()
        initListener()
    }

    private fun initView() {
        tv_title.text = "我的直播"
        initTextStyle(tv_title)
        liveStreamingAdapter = LiveStreamingAdapter()
        // A one-column grid acts as a vertical list.
        rl_live.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 1)
        rl_live.adapter = liveStreamingAdapter
    }

    private fun initListener() {

        iv_return.setOnClickListener(this)

        srl_live.setOnRefreshListener(object : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                presenter.getLiveStreamingList(page, size)
            }
        })

        liveStreamingAdapter?.setOnItemClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>, view: View?, position: Int) {
                // Items with state 1 open the live detail screen if bought, or a pay dialog if
                // not. State 0 opens the preview video only when a preview URL exists. State 2
                // shows a toast. Any other state does nothing.
                val bean = liveStreamingAdapter?.data?.get(position)
                if (bean?.state == 1) {
                    if (bean?.isBuy == 1) {//已经购买
                        // Pauses any audio that is playing before a video screen opens.
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause()
                        }
                        startActivity(Intent(this@MyLiveActivity, LiveStreamingDetailActivity::class.java)
                            .putExtra("liveId", bean.id))
                    } else {
                        DialogUtils.getInstance().needPayDialog(this@MyLiveActivity,
                            bean.originalPrice.toString(), bean.vipPrice.toString(), "购买后即可观看",
                            object : DialogUtils.StringCallBack1 {
                                override fun onCallBack(string: String, i: Int) {
                                    // The detail screen opens whenever the pay dialog fires its
                                    // callback, whatever string or number it passes.
                                    startActivity(Intent(this@MyLiveActivity, LiveStreamingDetailActivity::class.java)
                                        .putExtra("liveId", bean.id))
                                }
                            }).show()
                    }
                } else if (bean?.state == 0) {
                    if (bean?.livePrevueUrl == null) {
                        ToastUtil.showShortToast(this@MyLiveActivity, "直播未开始")
                    } else {
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause()
                        }
                        startActivity(Intent(this@MyLiveActivity, VideoDetailActivity::class.java)
                            .putExtra("liveId", bean.id).putExtra("type", 1))
                    }
                } else if (bean?.state == 2) {
                    ToastUtil.showShortToast(this@MyLiveActivity, "直播已结束")
                }
            }
        })

        liveStreamingAdapter?.setOnOrderItemClickListener(object : LiveStreamingAdapter.OnOrderItemClickListener {
            override fun onOrderItemClick(position: Int, liveId: String) {
                presenter.toOrderLive(position, liveId)
            }
        })

        liveStreamingAdapter?.setOnLoadMoreListener(object : com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is incremented first, so the request asks for the next page. For
                // example, after page 1 it asks for page 2.
                this@MyLiveActivity.page++
                presenter.getLiveStreamingList(page, size)
            }
        }, rl_live)
        // Initial load of page 1, sent once the listeners are in place.
        presenter.getLiveStreamingList(page, size)
    }


    override fun initPresenter(): MyLivePresenter {
        return MyLivePresenter(this)
    }

    // Called after a successful booking. It flags the row locally and redraws it instead of
    // reloading the list.
    override fun toOrderLive(position: Int) {
        liveStreamingAdapter?.data?.get(position)?.isAppoint = 1
        liveStreamingAdapter?.notifyDataSetChanged()
        DialogUtils.getInstance().sureDialog2(this, "预约成功", "预约成功，是否需要进行预先购买\n在直播时可直接进入观看", "购买", "取消",
            object : DialogUtils.StringCallBack1 {
                override fun onCallBack(string: String, i: Int) {
                    // Prices are read again by position when the purchase button is pressed. The
                    // pay dialog's own callback does nothing here.
                    DialogUtils.getInstance().needPayDialog(this@MyLiveActivity,
                        "${liveStreamingAdapter?.data?.get(position)?.originalPrice}",
                        "${liveStreamingAdapter?.data?.get(position)?.vipPrice}", "购买后即可观看",
                        object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(string: String, i: Int) {
                            }
                        }).show()
                }
            }).show()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.iv_return -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate.
        finishActivity(this)
    }
}
