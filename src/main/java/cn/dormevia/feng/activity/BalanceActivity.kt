/*
 * Shows the user's balance and a paged list of balance records, and opens the withdraw and
 * recharge screens. BalancePresenter fetches the data and answers through getUser and getBalance.
 * Refresh, resume and load-more all call presenter.getBalance(page, size), and differ only in how
 * page is set first.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.BalanceAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.BalanceBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.presenter.BalancePresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.BalanceView

import kotlinx.android.synthetic.main.activity_balance.*

import java.math.BigDecimal

class BalanceActivity : BaseActivity<BalancePresenter>(), BalanceView, View.OnClickListener {
    private var adapter: BalanceAdapter? = null

    /**
     * page starts at 1: refresh and onResume reset it to 1, and load-more increments it. size is
     * sent with every request and is also the threshold for spotting the last page.
     */
    private var page = 1
    private var size = 10
    override fun getBalance(bean: BalanceBean?) {
        srl.isRefreshing = false
        // Page 1 replaces the list, dropping records from earlier pages, while later pages are
        // appended. The empty image shows only when page 1 returned no records.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else iv_empty.visibility = View.GONE
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // A page shorter than size means no more pages. With size 10, a page of 7 ends loading,
        // while a full page of 10 allows another load-more request.
        if (bean?.page?.records!!.size < size) adapter?.loadMoreEnd()
        else adapter?.loadMoreComplete()
    }

    override fun getUser(bean: UserBean?) {
        val balance = BigDecimal(bean?.result?.balance.toString())
        // Balances above 10000 are shown in units of ten thousand with a " w" suffix, rounded half
        // up to two decimals: 123456 becomes 12.3456, shown as "12.35 w".
        if (balance.toPlainString().toDouble() > 10000) {
            val b2 = balance.divide(BigDecimal(10000))
                .setScale(2, BigDecimal.ROUND_HALF_UP) //保留2位小数
            tv_balance.text = b2.toString() + " w"
        } else tv_balance.text = balance.toPlainString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance)
        addActivity(this)
        initView()
        initListener()
    }

    override fun initPresenter(): BalancePresenter {
        return BalancePresenter(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_withdraw -> {
                startActivity(Intent(this, WithdrawActivity::class.java))
            }
            R.id.tv_recharge -> startActivity(Intent(this, RechargeActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    private fun initView() {
        val textView = arrayOfNulls<TextView>(2)
        textView[0] = tv_title
        textView[1] = text_balance
        initTextStyle(*textView)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        rv.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        adapter = BalanceAdapter()
        rv.adapter = adapter
        adapter?.setOnLoadMoreListener({
            page++
            presenter.getBalance(page, size)
        }, rv)
        // Pull-to-refresh reloads from page 1, and getBalance stops the indicator when the result
        // arrives.
        srl.setOnRefreshListener {
            page = 1
            presenter.getBalance(page, size)
        }
        tv_withdraw.visibility = if (UserConfig.getTypeWithdrawal() == "1") View.VISIBLE else View.GONE
        presenter.getUser()
        presenter.getBalance(page, size)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_recharge.setOnClickListener(this)
        tv_withdraw.setOnClickListener(this)
    }

    /**
     * Reloads the balance and the first page each time the screen returns to the foreground, for
     * example after the withdraw or recharge screens close.
     */
    override fun onResume() {
        super.onResume()
        presenter.getUser()
        page = 1
        presenter.getBalance(page, size)
    }
}
