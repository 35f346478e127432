/*
 * Shows a paged list of video records in a RecyclerView with pull-to-refresh and load-more,
 * requesting pages through VideoListPresenter and receiving them back through the VideoListView
 * callbacks. The arguments bundle picks one of three request modes: secret list, ranking list or
 * label-filtered list. An item child click stores clickPos and bean, and the later like, unlike
 * and payment callbacks read those fields, so each of them assumes a click came first. Every
 * payment path ends in onVideo: an Alipay result, a WeChat success event or payOrder. EventBus
 * registration in initFragment is paired with unregistration in onDestroy.
 */
package cn.dormevia.feng.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.VideoDetailActivity
import cn.dormevia.feng.activity.WebActivity
import cn.dormevia.feng.adapter.VideoListAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.LabelListBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.presenter.VideoListPresenter
import cn.dormevia.feng.service.event.UpdateBuyStateEvent
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.tools.ShareUtils
import cn.dormevia.feng.tools.TheatreType
import cn.dormevia.feng.view.VideoListView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class VideoListFragment : BaseFragment<VideoListPresenter>(), VideoListView {
    /**
     * Created in initFragment; null before that, and most later calls either use ?. or throw
     * through !!.
     */
    var adapter: VideoListAdapter?=null
    /**
     * Record of the most recently clicked item; onVideo matches list entries against it and opens
     * its id.
     */
    var bean: VideoListBean.PageBean.RecordsBean? = null
    var type = 0
    var TAG = VideoListFragment::class.java.simpleName

    val enterDJMZ by lazy {
        arguments!!.getBoolean("INTENT_KEY_ENTER_TYPE_DJMZ", false)
    }

    val secret by lazy {
        arguments!!.getBoolean("secret", false)
    }

    /**
     * Is -1 only when the key is missing, but newInstance always stores its type argument here, so
     * a caller must pass -1 to avoid ranking mode.
     */
    private val ranking: Int? by lazy { arguments?.getInt("ranking", -1) }
    /**
     * Stays -1 until an item child is clicked; like and unLike index the adapter data with it.
     */
    var clickPos = -1

    /**
     * Updates the model first and then swaps the icon only on a holder that is currently laid out;
     * findViewHolderForAdapterPosition returns null otherwise, and the icon step is skipped.
     */
    override fun like() {
       adapter?.data?.get(clickPos)?.isLike=1
        // For example, a likeNumber of 4 becomes 5; the !! throws if likeNumber is null.
        adapter?.data?.get(clickPos)?.let { it.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!!.plus(1) }
        var viewHolder= requireView().findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(clickPos)
        if (viewHolder is BaseViewHolder) {
            viewHolder.setImageResource(R.id.iv_like, R.mipmap.icon_zan_s)

        }
    }

    override fun unLike() {
        adapter?.data?.get(clickPos)?.isLike=0
        adapter?.data?.get(clickPos)?.let { it.likeNumber = adapter?.data?.get(clickPos)?.likeNumber!!.minus(1) }
        var viewHolder= requireView().findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(clickPos)
        if (viewHolder is BaseViewHolder) {
            viewHolder.setImageResource(R.id.iv_like, R.mipmap.icon_zan_un)
        }
    }

    override fun onMyBalance(id: Long, payMoney: String?, bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(requireContext(), bean!!.result.balance, payMoney) { s, type -> presenter.createOrder(requireContext(), 5, id, type, s!!.toDouble()) }
            .show()

    }

    /**
     * Pay type 1 goes to Alipay and 2 to WeChat; any other type settles through
     * presenter.payOrder, whose completion reaches payOrder() below.
     */
    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        when (payType) {
            1 -> PayUtils.getInstance(requireActivity()).onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                override fun Pay(payResult: PayResult) {
                    payResult.result
                    // Only Alipay's "9000" status counts as success; every other status takes the
                    // failure branch.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        onVideo()
                        Log.i(TAG, "Pay: $payResult")
                    } else {
                        showToast("支付失败")
                        Log.i(TAG, "Pay: $payResult")
                    }
                }
            })
            // TAG is passed as the identifier, and onWxPaySuccess compares it with the event type
            // to pick up the result.
            2 -> PayUtils.getInstance(requireActivity()).onWeixinPay(Gson().toJson(bean?.result?.payData), TAG)
            else -> {
                presenter.payOrder(bean!!.result.id,payType)
            }
        }
    }

    override fun payOrder() {
        onVideo()
    }


    /**
     * Read from the "type" key, where newInstance stores filterId.
     */
    val filterId by lazy { requireArguments().getLong("type") }
    /**
     * Page numbers start at 1; size is both the page size and the threshold for detecting the last
     * page.
     */
    private var page = 1
    private var size = 10
    fun onRefresh() {
        page = 1
        requestVideoList()
    }

    companion object {
        @JvmStatic
        fun newInstance(id: Long, secret: Boolean, type: Int, filterId: Long? = null): VideoListFragment {
            val fragment = VideoListFragment()
            fragment.arguments = bundleOf(
                "secret" to secret,
                "id" to id,
                "ranking" to type,
                "type" to filterId
            )
            return fragment
        }
    }

    @Subscribe()
    public fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // TAG is the class's simple name, so every instance of this fragment accepts the same
        // event.
        if (event.type == TAG) {
            onVideo()
        }
    }


    /**
     * Marks the clicked record as bought, then the success dialog opens the detail screen with
     * request code 11; onActivityResult reloads the list on RESULT_OK.
     */
    private fun onVideo() {
        adapter!!.data.map {
            if (it == bean){
                it.isBuy=1
            }
        }
        DialogUtils.getInstance().paySuccessDialog(context) { _, _ ->
            startActivityForResult(
                Intent(requireActivity(), VideoDetailActivity::class.java).putExtra("id", bean?.id),
                11
            )
        }.show()
    }

    override fun getLabelList(bean: LabelListBean?) {

    }

    /**
     * Stops early if the activity is finishing, and only updates the views when both the refresh
     * layout and the list are found.
     */
    override fun getVideoList(bean: VideoListBean?) {
        if (activity != null) {
            if (requireActivity().isFinishing) {
                return
            }

        }
        if (requireView().findViewById<SwipeRefreshLayout?>(R.id.srl) != null && requireView().findViewById<RecyclerView>(R.id.rv) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
            adapter?.notifyDataSetChanged()
            // Page 1 replaces the data and re-enables load-more; any later page is appended.
            if (page == 1) {
                adapter?.setEnableLoadMore(true);
                adapter?.setNewData(bean?.page?.records)
                adapter?.data?.size!!
            } else {
                adapter?.addData(bean?.page?.records!!)
            }
            // With size 10, a page of 7 records ends load-more and disables it, while 10 records
            // leave it enabled; null records throw.
            if ((bean?.page?.records?.size ?: throw NullPointerException()) < size) {
                adapter?.loadMoreEnd()
                adapter?.setEnableLoadMore(false)
            } else {
                adapter?.loadMoreComplete()
            }
        }
    }

    /**
     * Follows the same paging rules as getVideoList, but has no finishing check and does not
     * toggle setEnableLoadMore.
     */
    override fun getVideoRank(bean: VideoListBean?) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
        adapter?.notifyDataSetChanged()
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            adapter?.data?.size!!
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        if ((bean?.page?.records?.size ?: throw NullPointerException()) < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun createPresenter(): VideoListPresenter = VideoListPresenter(this)

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // Read with getInt, while newInstance stores a Long or null under this key.
        type = arguments?.getInt("type", 0) ?: throw NullPointerException()
        EventBus.getDefault().register(this);
        initListener()
        adapter = VideoListAdapter()
        // The empty view fills the list, since -1 is MATCH_PARENT for both dimensions.
        var front = layoutInflater.inflate(R.layout.layout_empty, null)
        front.layoutParams = ViewGroup.LayoutParams(-1, -1)
        adapter?.setEmptyView(front)

        adapter?.bindToRecyclerView(requireView().findViewById(R.id.rv))
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        // clickPos and bean are set before the branch on view id, because later presenter
        // callbacks and payment flows read them.
        adapter!!.setOnItemChildClickListener { quickAdapter, view, position ->
            clickPos = position
            bean = quickAdapter?.data?.get(position) as VideoListBean.PageBean.RecordsBean
            // This id comes from the picture library's R class, not the app's.
            if (view.id == com.luck.picture.lib.R.id.iv_video) {

                startActivityForResult(
                    Intent(requireContext(), VideoDetailActivity::class.java)
                        .putExtra("id", adapter?.data?.get(position)?.id ?: throw NullPointerException()),
                    11
                )
            } else if (view.id == R.id.iv_like || view.id == R.id.tv_like) {
                // isLike 0 sends a like; any other value sends an unlike.
                if (adapter?.data?.get(position)?.isLike == 0) {
                    presenter.like(adapter?.data?.get(position)?.id ?: throw NullPointerException())
                } else {
                    presenter.unLike(adapter?.data?.get(position)?.id ?: throw NullPointerException())
                }
            } else if (view.id == R.id.iv_more) {
                val shareBean = adapter?.data?.get(position)
                // The dialog supplies the share channel as _type; the record id is narrowed to Int
                // for ShareUtils.
                DialogUtils.getInstance().shareDialog(requireContext()) { _type, _ ->
                    ShareUtils.getInstance(requireContext()).shareUrl(
                        shareBean?.id?.toInt() ?: throw NullPointerException(),
                        TheatreType.HomemadePrograms.type,
                        _type,
                        shareBean?.name,
                        shareBean?.shareUrl,
                        shareBean?.picUrl,
                        shareBean?.shareDesc
                    )
                }.show()
            } else if (view.id == R.id.tv_name) {
                // Object type 5 here matches the 5 that onMyBalance passes to createOrder.
                startActivity(Intent(requireContext(), WebActivity::class.java).apply {
                    putExtra("html", bean?.introduction)
                    putExtra("title", bean?.name)
                    putExtra("isbuy", bean?.isBuy)
                    putExtra("price", bean?.originalPrice)
                    putExtra("payprice", bean?.price)
                    putExtra("vipprice", bean?.vipPrice)
                    putExtra("type", 5)
                    putExtra("objectId", bean?.id)
                })
            }
        }
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page is advanced before the request, so getVideoList sees a page above 1 and
            // appends.
            page++
            requestVideoList()

        }, requireView().findViewById(R.id.rv))
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener { page = 1; requestVideoList() }

        page = 1;
        requestVideoList()
    }

    @Subscribe
    public fun onUpdateBuyStateEvent(e: UpdateBuyStateEvent) {
        // Marks every record with the event's id as bought; adapter!! throws if the event arrives
        // before the adapter is created.
        adapter!!.data.map {
            if (it.id == e.id) {
                it.isBuy = 1
            }
        }
    }


    override fun showToast(any: Any?) {
    }

    private fun initListener() {

    }

    override fun layout_id(): Int = R.layout.fragment_video_list

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code with RESULT_OK reloads from page 1.
        if (resultCode == Activity.RESULT_OK) {
            page = 1
            requestVideoList()
        }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Coming back into view always reloads the first page.
        if (!hidden){
            page=1
            requestVideoList()

        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * For example, newInstance(3, false, -1, 8) leads to getVideoList(3, page, 10, labelId = 8),
     * while newInstance(3, false, 2) leads to getVideoRank(3, page, 10).
     */
    private fun requestVideoList() {
        // Returns without a request while there is no presenter.
        if (null == presenter) {
            return
        }

        if (secret) {
            presenter.getVideoList(0, page, size, secret)
        } else if (ranking != -1) {
            presenter.getVideoRank(requireArguments().getLong("id", 0), page, size)
        } else {
            presenter.getVideoList(requireArguments().getLong("id", 0), page, size, labelId = filterId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initFragment, so events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}
