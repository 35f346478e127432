/*
 * Shows a paged, two-tab list of praise records in a RecyclerView, loaded through
 * MyPraisePresenter. initView wires the adapter and listeners and sends the first request. The
 * presenter answers through getMyPriase, which replaces the list when page is 1 and appends
 * otherwise. The fields tab, page and size are the shared request state that refresh, load-more
 * and tab clicks change before each new request.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyPraiseAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyPriaseBean
import cn.dormevia.feng.presenter.MyPraisePresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyPraiseView

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_my_praise.*

class MyPraiseActivity : BaseActivity<MyPraisePresenter>(), MyPraiseView {

    // Created in initView, so it is null until onCreate has run.
    private var adapter: MyPraiseAdapter? = null
    private var tab = 0      //tab=0:已获赞  tab=1:待获赞
    private var page = 1
    // Page size for each request, and also the threshold getMyPriase uses to decide whether
    // another page may exist.
    private var size = 10

    override fun getMyPriase(bean: MyPriaseBean?) {
        // Clears the pull-to-refresh spinner on every response, whether it came from a refresh, a
        // load-more or a tab switch.
        srl.isRefreshing = false
        adapter?.notifyDataSetChanged()
        // Page 1 means a first load, a refresh or a tab switch, so the old rows are replaced
        // rather than appended.
        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if ((adapter?.data?.size ?: throw KotlinNullPointerException()) == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records ?: throw KotlinNullPointerException())
        }
        // A short page means there is nothing more to fetch: with size 10, 7 records call
        // loadMoreEnd, which stops further load-more calls, while 10 records call
        // loadMoreComplete, which lets the next scroll request another page.
        if ((bean?.page?.records?.size ?: throw KotlinNullPointerException()) < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }


    override fun initPresenter() = MyPraisePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView reads the synthetic view
        // properties.
        setContentView(R.layout.activity_my_praise)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = MyPraiseAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_head || view.id == R.id.iv) {
                // Tapping an avatar opens the user's own tab in MainActivity when the row's
                // relationUser id equals the logged-in id, and otherwise opens OtherActivity for
                // that id.
                if ((adapter?.data?.get(position)?.relationUser?.id ?: throw KotlinNullPointerException()) == UserConfig.getId()) {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                } else {
                    startActivity(Intent(this, OtherActivity::class.java).putExtra("id", adapter?.data?.get(position)?.relationUser?.id ?: throw KotlinNullPointerException()))
                }
            }
        }
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page is advanced before the request, so the response arrives with page above 1
            // and getMyPriase appends it.
            page++
            presenter.getMyPriase(page, size, tab)
        }, rv)

        srl.setOnRefreshListener {
            // Resetting to page 1 makes the response replace the list.
            page = 1
            presenter.getMyPriase(page, size, tab)
        }

        adapter?.setType(tab)

        presenter.getMyPriase(page, size, tab)

    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_has.setOnClickListener(this)
        tv_un.setOnClickListener(this)
    }


    // Receives clicks from the three views registered in initListener.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.tv_has -> {
                // Tapping the tab that is already active does nothing, and so sends no request.
                if (tab != 0) {
                    tab = 0
                    adapter?.setType(0)
                    tv_has.setTextColor(Color.parseColor("#ffffff"))
                    tv_has.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    tv_un.setTextColor(Color.parseColor("#333333"))
                    tv_un.background = null
                    // Switching tabs starts again at page 1, so the new tab's first page replaces
                    // the old rows.
                    page = 1
                    presenter.getMyPriase(page, size, tab)
                }
            }
            R.id.tv_un -> {
                if (tab != 1) {
                    tab = 1
                    adapter?.setType(1)
                    tv_has.setTextColor(Color.parseColor("#333333"))
                    tv_has.background = null
                    tv_un.setTextColor(Color.parseColor("#ffffff"))
                    tv_un.setBackgroundResource(R.drawable.bg_round_cyna_4)
                    page = 1
                    presenter.getMyPriase(page, size, tab)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addActivity in onCreate.
        finishActivity(this)
    }


}
