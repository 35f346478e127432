/*
 * Shows a paged, filterable list of users with follow buttons, driven by a presenter that reports
 * back through the view callbacks. initView builds three lists: two horizontal filter strips
 * filled by getCondition, and a vertical user list filled by getRole. Filter taps, the city
 * dialog, pull-to-refresh and load-more all update the shared page, dramaGenre, business and
 * cityCode fields and then request getRole again, so every request carries the current filter
 * state. Follow actions store the tapped row in followPos before calling the presenter, and
 * follow, cancelFollow and onActivityResult later write back into that row.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.FamousAdapter
import cn.dormevia.feng.adapter.TypeListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ConditionBean
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.bean.TypeTextBean
import cn.dormevia.feng.presenter.FamousPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.FamousView

import com.aliyun.player.alivcplayerexpand.R as AliyunR
import kotlinx.android.synthetic.main.activity_famous.*

/**
 * 名人堂
 */
class FamousActivity : BaseActivity<FamousPresenter>(), FamousView {

    // Index of the row whose follow state is being changed; it is -1 until a row is tapped, so
    // follow and cancelFollow must only arrive after a tap has set it.
    private var followPos = -1
    override fun follow() {
        // Marks the remembered row as followed (1); 0 is the unfollowed value used elsewhere in
        // this class.
        adapter?.data?.get(followPos)?.isFollow = 1
        adapter?.notifyDataSetChanged()
    }

    override fun cancelFollow() {
        adapter?.data?.get(followPos)?.isFollow = 0
        adapter?.notifyDataSetChanged()
    }

    // Handles one page of users: page 1 replaces the list and toggles the empty image, and later
    // pages append. A page with fewer records than size (for example 7 of 10) ends load-more,
    // while a full page leaves it open for the next page.
    override fun getRole(bean: HomeUserListBean?) {
        // Stops the refresh spinner whether or not the request came from pull-to-refresh.
        srl.isRefreshing = false

        // The result's showFansNumber is passed to the adapter before the rows are set.
        adapter?.setType(bean?.result?.showFansNumber!!)
        adapter?.notifyDataSetChanged()

        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data!!.size == 0) {
                iv_empty.visibility = View.VISIBLE
            } else {
                iv_empty.visibility = View.GONE
            }
        } else {
            adapter?.addData(bean?.page?.records!!)
        }
        // Compares against the requested page size, so an exactly full last page leads to one more
        // request that returns fewer records and then ends load-more.
        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    private var adapter: FamousAdapter? = null
    private var adapter1: TypeListAdapter? = null
    private var adapter2: TypeListAdapter? = null
    // Pages start at 1 and are reset to 1 whenever a filter, the city or a refresh changes the
    // query.
    private var page = 1
    private var size = 10
    // Backing lists for the two filter strips; initView hands them to the adapters before
    // getCondition fills them and calls notifyDataSetChanged.
    private val list1 = ArrayList<TypeTextBean?>()
    private val list2 = ArrayList<TypeTextBean?>()

    //戏剧流派
    private var dramaGenre = ""

    //行业
    private var business = ""

    //城市编码
    private var cityCode = ""

    /**
     * 获取筛选条件
     */
    override fun getCondition(bean: ConditionBean?) {
        // Each strip is shown only when its list is non-empty; its first entry is a selected
        // catch-all item, followed by one unselected item per returned name.
        if (bean?.result?.dramaGenreList != null && bean?.result?.dramaGenreList?.size!! > 0) {
            rv_text1.visibility = View.VISIBLE

            val allBean = TypeTextBean()
            allBean.name = "全部"
            allBean.select = 1
            list1.add(allBean)
            for (i in 0 until bean?.result?.dramaGenreList?.size!!) {
                val itemBean = TypeTextBean()
                itemBean.name = bean?.result?.dramaGenreList?.get(i)?.name
                itemBean.select = 0
                list1.add(itemBean)
            }

            adapter1?.notifyDataSetChanged()
        } else {
            rv_text1.visibility = View.GONE
        }

        if (bean?.result?.businessList != null && bean?.result?.businessList?.size!! > 0) {
            rv_text2.visibility = View.VISIBLE

            val allBean = TypeTextBean()
            allBean.name = "全部"
            allBean.select = 1
            list2.add(allBean)
            for (i in 0 until bean?.result?.businessList?.size!!) {
                val itemBean = TypeTextBean()
                itemBean.name = bean?.result?.businessList?.get(i)?.name
                itemBean.select = 0
                list2.add(itemBean)
            }

            adapter2?.notifyDataSetChanged()
        } else {
            rv_text2.visibility = View.GONE
        }
    }

    override fun initPresenter(): FamousPresenter {
        return FamousPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_famous)
        addActivity(this)

        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)

        rv_text1.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter1 = TypeListAdapter()
        rv_text1.adapter = adapter1
        rv_text1.setHasFixedSize(true)
        // Single-select: clears every item, selects the tapped index, stores its name as the genre
        // filter and reloads from page 1 with the other filters kept.
        adapter1!!.setOnItemClickListener { _, _, i ->
            for (index in 0 until adapter1?.data?.size!!) {
                adapter1?.data?.get(index)?.select = 0
                if (index == i) {
                    adapter1?.data?.get(index)?.select = 1
                }
            }
            dramaGenre = adapter1?.data?.get(i)?.name!!
            adapter1?.notifyDataSetChanged()

            page = 1
            presenter.getRole(page, size, 1, dramaGenre, business, cityCode)
        }
        adapter1?.setNewData(list1 as List<TypeTextBean>?)

        rv_text2.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter2 = TypeListAdapter()
        rv_text2.adapter = adapter2
        rv_text2.setHasFixedSize(true)
        // The same single-select reload, for the business filter.
        adapter2!!.setOnItemClickListener { _, _, i ->
            for (index in 0 until adapter2?.data?.size!!) {
                adapter2?.data?.get(index)?.select = 0
                if (index == i) {
                    adapter2?.data?.get(index)?.select = 1
                }
            }
            business = adapter2?.data?.get(i)?.name!!
            adapter2?.notifyDataSetChanged()

            page = 1
            presenter.getRole(page, size, 1, dramaGenre, business, cityCode)
        }
        adapter2?.setNewData(list2 as List<TypeTextBean>?)

        rv.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter = FamousAdapter(this)
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // The follow button toggles on the row's current isFollow: 0 calls follow, anything else
        // calls cancelFollow. Tapping the avatar or the row opens MainActivity with the mine type
        // when the id matches the logged-in user, and otherwise opens OtherActivity with request
        // code 991 so that its result can update this row.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            when {
                view.id == R.id.tv_btn -> {
                    followPos = position
                    if (adapter?.data?.get(position)?.isFollow == 0) {
                        presenter.follow(adapter?.data?.get(position)?.id!!)
                    } else {
                        presenter.cancelFollow(adapter?.data?.get(position)?.id!!)
                    }
                }
                view.id == R.id.iv_head || view.id == R.id.cl -> {
                    followPos = position
                    if (adapter?.data?.get(position)?.id!! == UserConfig.getId()) {
                        startActivity(
                            Intent(this, MainActivity::class.java)
                                .putExtra("type", "mine")
                        )
                    } else {
                        startActivityForResult(
                            Intent(this, OtherActivity::class.java)
                                .putExtra("id", adapter?.data?.get(position)?.id!!),
                            991
                        )
                    }
                }
            }
        }
        // Load-more increments page before requesting, so getRole takes the append branch.
        adapter?.setOnLoadMoreListener({
            page++
            presenter.getRole(page, size, 1, dramaGenre, business, cityCode)
        }, rv)
        srl.setOnRefreshListener {
            page = 1
            presenter.getRole(page, size, 1, dramaGenre, business, cityCode)
        }

        // Both requests start together; the user list request uses the initial empty filters.
        presenter.getCondition()
        presenter.getRole(page, size, 1, dramaGenre, business, cityCode)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        ll_city.setOnClickListener(this)
    }

    // Handles clicks on the back button and the city selector, which are registered in
    // initListener.
    override fun onNotManyClick(view: View?) {
        when {
            view?.id == AliyunR.id.iv_back -> {
                finish()
            }
            view?.id == R.id.ll_city -> {
                // Picking a city shows its name, stores its code as the city filter and reloads
                // from page 1.
                DialogUtils.getInstance().cityDialog(this, object : DialogUtils.StringCallBack2 {
                    override fun onCallBack(name: String?, code: String?) {
                        tv_city.text = name
                        cityCode = code!!

                        page = 1
                        presenter.getRole(page, size, 1, dramaGenre, business, cityCode)
                    }
                }).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    // Only result code 200 for request 991 is applied: the returned isFollow extra (default 0) is
    // written into the row stored in followPos, and only that row is redrawn.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 200) {
            if (requestCode == 991) {
                adapter?.data?.get(followPos)
                    ?.isFollow = data?.getIntExtra("isFollow", 0)!!
                adapter?.notifyItemChanged(followPos)
            }
        }
    }

    // Calls finishActivity with this after the superclass, as the counterpart of addActivity in
    // onCreate.
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
