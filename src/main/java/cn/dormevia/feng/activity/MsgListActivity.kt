/*
 * Shows private messages and notices as two paged lists behind two tabs, loading both through a
 * presenter that answers through the view callbacks. Each list has its own adapter and page
 * counter, and the type field records which tab is showing. Swipe refresh resets the page of the
 * visible tab to 1, and scrolling to the end of a list asks for the next page. A tap first stores
 * the row's position in a field and then calls the presenter; the readMsg, readNotice and
 * deleteMsg callbacks use that stored position to update the row. The empty image is shared by
 * both lists, so each response and each tab switch sets it only for the visible list.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MsgListAdapter
import cn.dormevia.feng.adapter.NoticeListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MsgListBean
import cn.dormevia.feng.bean.NoticeListBean
import cn.dormevia.feng.presenter.MsgListPresenter
import cn.dormevia.feng.view.MsgListView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil

import kotlinx.android.synthetic.main.activity_msg_list.*

class MsgListActivity : BaseActivity<MsgListPresenter>(), MsgListView {
    private var msgAdapter: MsgListAdapter? = null
    private var msgPage = 1
    private var noticeAdapter: NoticeListAdapter? = null
    private var noticePage = 1
    // Page size sent with every list request; a response with fewer records than this is treated
    // as the last page.
    private var size = 10
    // Position of the message row waiting for a read confirmation; -1 until a row is tapped.
    private var readMsgPos = -1
    // Used by the delete flows of both tabs; deleteMsg reads type to choose which adapter the
    // position applies to.
    private var deleteMsgPos = -1
    // Position of the notice row waiting for a read confirmation.
    private var readNoticePos = -1


    /**
     * 0代表私信 1代表通知
     */
    private var type = 1

    // Runs after a delete succeeds and removes the row at deleteMsgPos from the adapter of the
    // visible tab. The size check skips removal when the list no longer has that index, for
    // example after a refresh made it shorter.
    override fun deleteMsg() {
        //删除成功
        if (type==0){
            if (msgAdapter?.data?.size!!>deleteMsgPos){
                msgAdapter?.remove(deleteMsgPos)
            }
        }else{
            if (noticeAdapter?.data?.size!!>deleteMsgPos){
                noticeAdapter?.remove(deleteMsgPos)
            }
        }
    }

    // Sets the flag on the stored row and then notifies only that row, so the adapter rebinds just
    // that item.
    override fun readNotice() {
        //已读成功
        noticeAdapter?.data?.get(readNoticePos)?.isRead=1
        noticeAdapter?.notifyItemChanged(readNoticePos)
    }

    override fun readMsg() {
        //已读成功
        msgAdapter?.data?.get(readMsgPos)?.isRead=1
        msgAdapter?.notifyItemChanged(readMsgPos)
    }


    // A first-page response replaces the notice data, which covers both the first load and a
    // refresh. Any later page is appended. The empty image is shown only when page 1 has no
    // records and the notice tab is showing.
    override fun getNotice(noticeListBean: NoticeListBean?) {
        srl.isRefreshing = false
        if (noticePage == 1) {
            if (noticeListBean?.page?.records?.size == 0&&type==1) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            noticeAdapter?.setNewData(noticeListBean?.page?.records)
        } else {
            noticeAdapter?.addData(noticeListBean?.page?.records!!)
        }
        // With size 10, a page of 7 records calls loadMoreEnd and paging stops. A page of 10 calls
        // loadMoreComplete, so the next scroll to the end asks for noticePage + 1.
        if (noticeListBean?.page?.records!!.size < size) {
            noticeAdapter?.loadMoreEnd()
        } else {
            noticeAdapter?.loadMoreComplete()
        }
    }

    override fun initPresenter(): MsgListPresenter? {
        return MsgListPresenter(this)
    }

    // Follows the same rules as getNotice for the message list: page 1 replaces the data and later
    // pages append. The empty image is shown here only when the message tab (type 0) is showing.
    override fun getMsg(msgListBean: MsgListBean?) {
        srl.isRefreshing = false
        if (msgPage == 1) {
            if (msgListBean?.page?.records?.size == 0&&type==0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
            msgAdapter?.setNewData(msgListBean?.page?.records)
        } else {
            msgAdapter?.addData(msgListBean?.page?.records!!)
        }
        if (msgListBean?.page?.records!!.size < size) {
            msgAdapter?.loadMoreEnd()
        } else {
            msgAdapter?.loadMoreComplete()
        }

    }


    // The content view must be set before initView and initListener touch the synthetic view
    // references. addActivity is paired with finishActivity in onDestroy.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_list)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }


    // Sets up both lists with their adapters, tap handlers and load-more listeners, wires swipe
    // refresh, and then requests the first page of each list.
    private fun initView(bundle: Bundle?) {
        initTextStyle(tv_title)
        rv_msg.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        msgAdapter = MsgListAdapter()
        rv_msg.adapter = msgAdapter
        rv_msg.setHasFixedSize(true)
        // The position comes from the adapter. Tapping ll_root marks the message read and opens
        // its detail screen. Tapping tv_delete asks for confirmation first. Tapping tv_report only
        // shows a toast.
        msgAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                if (view.id == R.id.ll_root) {
                    // The position is stored before the request so that readMsg knows which row to
                    // update when the presenter answers.
                    readMsgPos = position
                    presenter.readMsg(
                        msgAdapter?.data?.get(position)?.id!!,
                        msgAdapter?.data?.get(position)?.type!!
                    )
                    startActivity(
                        Intent(
                            this@MsgListActivity,
                            MsgDetailActivity::class.java
                        ).putExtra(
                            "privateId",
                            msgAdapter?.data?.get(position)?.privateId
                        )
                    )
                } else if (view.id == R.id.tv_delete) {

                    // The delete request is sent only after the user confirms in the dialog. The
                    // position is the one captured at tap time.
                    DialogUtils.getInstance().sureDialog(
                        this@MsgListActivity,
                        "提醒", "删除后不可恢复\n是否确认删除？", object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(title: String, from: Int) {
                                deleteMsgPos = position
                                presenter.deleteMsg(
                                    msgAdapter?.data?.get(position)?.id!!,
                                    msgAdapter?.data?.get(position)?.type!!
                                )
                            }
                        }
                    ).show()
                } else if (view.id == R.id.tv_report) {
                    ToastUtil.showLongToast(this@MsgListActivity,"举报成功")
                }

            }

        })
        msgAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page counter is advanced before the request, and getMsg appends the result
                // because the page is no longer 1.
                msgPage += 1
                presenter.getMsgList(msgPage, size)
            }

        }, rv_msg)

        rv_notice.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )
        noticeAdapter = NoticeListAdapter()
        rv_notice.adapter = noticeAdapter
        rv_notice.setHasFixedSize(true)
        noticeAdapter?.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {

                // Tapping the cl view marks the notice read and opens the detail screen. The
                // notice's title, content and publish time are passed as extras, so the detail
                // screen receives the data directly rather than an id.
                if (view.id == R.id.cl) {
                    readNoticePos = position
                    presenter.readNotice(
                        noticeAdapter?.data?.get(position)?.id!!
                    )
                    startActivity(
                        Intent(
                            this@MsgListActivity,
                            NoticeDetailActivity::class.java
                        ).putExtra(
                            "title",
                            "通知消息"
                        ).putExtra(
                            "title2",
                            noticeAdapter?.data?.get(position)?.title
                        ).putExtra(
                            "content",
                            noticeAdapter?.data?.get(position)?.content
                        ).putExtra(
                            "time",
                            noticeAdapter?.data?.get(position)?.publishTime
                        )

                    )
                } else if (view.id == R.id.tv_delete) {

                    DialogUtils.getInstance().sureDialog(
                        this@MsgListActivity,
                        "提醒", "删除后不可恢复\n是否确认删除？", object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(title: String, from: Int) {
                                // Message deletion passes the row's own type, but notice deletion
                                // passes the constant 2 as the type argument.
                                deleteMsgPos = position
                                presenter.deleteMsg(
                                    noticeAdapter?.data?.get(position)?.id!!,
                                  2
                                )
                            }
                        }
                    ).show()

                }
            }


        })
        noticeAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Same paging step as the message list, but for notices.
                noticePage += 1
                presenter.getNoticeList(noticePage, size)
            }

        }, rv_notice)
        srl.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Only the visible tab is reloaded. Its page is reset to 1, so the matching
                // callback replaces the data instead of appending to it.
                when (type) {
                    0 -> {
                        msgPage = 1
                        presenter.getMsgList(msgPage, size)
                    }
                    else -> {
                        noticePage = 1
                        presenter.getNoticeList(noticePage, size)
                    }
                }
            }
        })
        // Requests the first page of both lists at startup, so each tab has data before it is
        // shown.
        presenter.getMsgList(msgPage, size)
        presenter.getNoticeList(msgPage, size)

    }

    private fun initListener() {
        // The activity is the click listener, and onNotManyClick below handles these ids.
        iv_back.setOnClickListener(this)
        tv_msg.setOnClickListener(this)
        tv_notice.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_msg -> {//私信
                // Acts only when the tab actually changes. It restyles both tab labels, swaps
                // which list is visible, and recomputes the shared empty image from the data of
                // the newly shown list.
                if (type != 0) {
                    type = 0
                    tv_msg.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_msg.setTextColor(Color.parseColor("#ffffff"))
                    tv_msg.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tv_notice.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tv_notice.setBackgroundResource(R.drawable.bg_round_gray_4)
                    tv_notice.setTextColor(Color.parseColor("#333333"))
                    rv_msg.visibility = View.VISIBLE
                    rv_notice.visibility = View.GONE
                    if (msgAdapter?.data?.size == 0) {
                        iv_empty.visibility = View.VISIBLE
                    }else{
                        iv_empty.visibility = View.GONE
                    }
                }
            }
            R.id.tv_notice -> {
                // Mirror of the message branch. It selects the notice tab and bases the empty
                // image on the notice adapter's data.
                if (type != 1) {
                    type = 1
                    tv_msg.setBackgroundResource(R.drawable.bg_round_gray_4)
                    tv_msg.setTextColor(Color.parseColor("#333333"))
                    tv_msg.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tv_notice.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tv_notice.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_notice.setTextColor(Color.parseColor("#ffffff"))
                    rv_msg.visibility = View.GONE
                    rv_notice.visibility = View.VISIBLE
                    if (noticeAdapter?.data?.size == 0) {
                        iv_empty.visibility = View.VISIBLE
                    } else{
                        iv_empty.visibility = View.GONE
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate.
        finishActivity(this)
    }
}
