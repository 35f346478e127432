/*
 * Shows a paged list of records, each with a follow button, narrowed by three horizontal rows of
 * filter chips. The chip rows are built from the condition response, and the chosen chips set
 * dramaGenre, business and theaterId, which go into every getRole request. Picking a chip or
 * pulling to refresh sets page back to 1, and load-more increments it. RolePresenter answers
 * through getRole, getCondition, follow and cancelFollow. The follow callbacks rely on bean and
 * followPos having been set by the most recent item click.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.RoleAdapter
import cn.dormevia.feng.adapter.TypeListAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ConditionBean
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.bean.TypeTextBean
import cn.dormevia.feng.presenter.RolePresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.RoleView

import kotlinx.android.synthetic.main.activity_role.*

class RoleActivity : BaseActivity<RolePresenter>(), RoleView {

    private var adapter: RoleAdapter? = null
    private var adapter1: TypeListAdapter? = null
    private var adapter2: TypeListAdapter? = null
    private var adapter3: TypeListAdapter? = null
    // The record that was clicked last. follow and cancelFollow change this object in place, so an
    // item click must come before their presenter response.
    private var bean: HomeUserListBean.PageBean.RecordsBean? = null

    private var theaterId = 0L
    // Stays -1 until an item is clicked. onActivityResult and the follow callbacks use it as an
    // index into the main adapter's data.
    private var followPos = -1
    private var page = 1
    // Also serves as the end-of-data threshold in getRole: a batch with fewer records than this
    // means there are no more pages.
    private var size = 10

    // These lists are given to the chip adapters in initView while still empty. getCondition
    // appends to them later and then notifies those adapters.
    private var list1 = ArrayList<TypeTextBean>()
    private var list2 = ArrayList<TypeTextBean>()
    private var list3 = ArrayList<TypeTextBean>()

    private var dramaGenre = ""
    private var business = ""

    override fun follow() {
        bean?.isFollow = 1
        // The fan count is adjusted locally instead of refetching the page. The row at followPos
        // is then redrawn with the changed bean.
        bean?.fansNumber = bean?.fansNumber!! + 1
        adapter?.setData(followPos, bean!!)
    }

    override fun cancelFollow() {
        bean?.isFollow = 0
        bean?.fansNumber = bean?.fansNumber!! - 1
        adapter?.setData(followPos, bean!!)
    }

    // On page 1 the new records replace the list and the empty image is toggled; on later pages
    // they are appended. For example, with size 10, a batch of 7 records calls loadMoreEnd, and a
    // batch of 10 calls loadMoreComplete.
    override fun getRole(bean: HomeUserListBean?) {
        srl.isRefreshing = false

        // showFansNumber from the response sets the adapter's type before the rows are redrawn.
        adapter?.type = bean?.result?.showFansNumber!!
        adapter?.notifyDataSetChanged()

        if (page == 1) {
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! == 0)
                iv_empty.visibility = View.VISIBLE
            else
                iv_empty.visibility = View.GONE
        } else {
            adapter?.addData(bean?.page?.records!!)
        }

        if (bean?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    // Each of the three rows starts with a preselected 全部 chip, followed by the names from the
    // server. A null or empty list hides that row. Only theater chips carry an id.
    override fun getCondition(bean: ConditionBean?) {
        if (null != bean?.result?.dramaGenreList && bean?.result?.dramaGenreList?.size!! > 0) {
            rv_text1.visibility = View.VISIBLE
            var bean1 = TypeTextBean()
            bean1.name = "全部"
            bean1.select = 1
            list1.add(bean1)
            for (i in 0 until bean?.result?.dramaGenreList?.size!!) {
                bean1 = TypeTextBean()
                bean1.name = bean?.result?.dramaGenreList?.get(i)?.name
                bean1.select = 0
                list1.add(bean1)
            }
            adapter1?.notifyDataSetChanged()
        } else {
            rv_text1.visibility = View.GONE
        }

        if (null != bean?.result?.businessList && bean?.result?.businessList?.size!! > 0) {
            rv_text2.visibility = View.VISIBLE
            var bean1 = TypeTextBean()
            bean1.name = "全部"
            bean1.select = 1
            list2.add(bean1)
            for (i in 0 until bean?.result?.businessList?.size!!) {
                bean1 = TypeTextBean()
                bean1.name = bean?.result?.businessList?.get(i)?.name
                bean1.select = 0
                list2.add(bean1)
            }
            adapter2?.notifyDataSetChanged()
        } else {
            rv_text2.visibility = View.GONE
        }

        if (null != bean?.result?.theaterList && bean?.result?.theaterList?.size!! > 0) {
            rv_text3.visibility = View.VISIBLE
            var bean1 = TypeTextBean()
            bean1.name = "全部"
            bean1.select = 1
            // The 全部 theater chip has id 0, which matches theaterId's initial value, so tapping it
            // puts theaterId back to 0.
            bean1.id = 0
            list3.add(bean1)
            for (i in 0 until bean?.result?.theaterList?.size!!) {
                bean1 = TypeTextBean()
                bean1.name = bean?.result?.theaterList?.get(i)?.name
                bean1.select = 0
                bean1.id = bean?.result?.theaterList?.get(i)?.id!!
                list3.add(bean1)
            }
            adapter3?.notifyDataSetChanged()
        } else {
            rv_text3.visibility = View.GONE
        }
    }

    override fun initPresenter(): RolePresenter {
        return RolePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role)

        // Paired with finishActivity in onDestroy.
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 200 is handled. Any other code leaves the list unchanged.
        if (resultCode != 200) {
            return
        }
        // Follow state may have changed on the opened profile page
        if (requestCode == 991) {
            // Copies the follow state returned by OtherActivity into the row opened at followPos.
            // It defaults to 0 when the extra is absent.
            adapter?.data?.get(followPos)?.isFollow = data?.getIntExtra("isFollow", 0)!!
            adapter?.notifyItemChanged(followPos)
        }
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)

        rv_text1.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter1 = TypeListAdapter()
        rv_text1.adapter = adapter1
        rv_text1.setHasFixedSize(true)
        // Single selection: every chip is cleared, then only the tapped one is marked. The chip's
        // name becomes the filter, and the list reloads from page 1 with all three current
        // filters.
        adapter1!!.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until adapter1?.data?.size!!) {
                adapter1?.data?.get(i)?.select = 0
                if (i == position) {
                    adapter1?.data?.get(i)?.select = 1
                }
            }
            dramaGenre = adapter1?.data?.get(position)?.name!!
            adapter1?.notifyDataSetChanged()

            page = 1
            // The third argument is 0 in every getRole call in this class.
            presenter.getRole(page, size, 0, dramaGenre, business, theaterId)
        }
        adapter1?.setNewData(list1)

        rv_text2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter2 = TypeListAdapter()
        rv_text2.adapter = adapter2
        rv_text2.setHasFixedSize(true)
        adapter2!!.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until adapter2?.data?.size!!) {
                adapter2?.data?.get(i)?.select = 0
                if (i == position) {
                    adapter2?.data?.get(i)?.select = 1
                }
            }
            business = adapter2?.data?.get(position)?.name!!
            adapter2?.notifyDataSetChanged()

            page = 1
            presenter.getRole(page, size, 0, dramaGenre, business, theaterId)
        }
        adapter2?.setNewData(list2)

        rv_text3.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter3 = TypeListAdapter()
        rv_text3.adapter = adapter3
        rv_text3.setHasFixedSize(true)
        adapter3!!.setOnItemClickListener { adapter, view, position ->
            for (i in 0 until adapter3?.data?.size!!) {
                adapter3?.data?.get(i)?.select = 0
                if (i == position) {
                    adapter3?.data?.get(i)?.select = 1
                }
            }
            // The theater row filters by chip id rather than by name, unlike the other two rows.
            theaterId = adapter3?.data?.get(position)?.id!!
            adapter3?.notifyDataSetChanged()

            page = 1
            presenter.getRole(page, size, 0, dramaGenre, business, theaterId)
        }
        adapter3?.setNewData(list3)


        // Overrides canScrollVertically so that it always returns true.
        rv.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        adapter = RoleAdapter()
        rv.adapter = adapter
        rv.setHasFixedSize(true)
        // followPos and bean are recorded before any branch runs, so a later follow or
        // cancelFollow response updates this row.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            followPos = position
            bean = adapter?.data?.get(position) as HomeUserListBean.PageBean.RecordsBean
            if (view.id == R.id.tv_btn) {
                // isFollow 0 sends a follow request. Any other value cancels the follow.
                if (adapter?.data?.get(position)?.isFollow == 0) {
                    presenter.follow(adapter?.data?.get(position)?.id!!)
                } else {
                    presenter.cancelFollow(adapter?.data?.get(position)?.id!!)
                }
            } else if (view.id == R.id.iv_1 || view.id == R.id.cl_item) {
                followPos = position
                // Tapping your own record opens MainActivity with type "mine". Any other record
                // opens OtherActivity under request code 991, which onActivityResult handles.
                if (adapter?.data?.get(position)?.id!! == UserConfig.getId()) {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("type", "mine"))
                } else {
                    startActivityForResult(Intent(this, OtherActivity::class.java).putExtra("id", adapter?.data?.get(position)?.id!!), 991)
                }
            }
        }

        adapter?.setOnLoadMoreListener({
            // page is incremented before the request, so getRole sees a page above 1 and appends
            // the results.
            page++
            presenter.getRole(page, size, 0, dramaGenre, business, theaterId)
        }, rv)

        srl.setOnRefreshListener {
            // getRole clears the refreshing indicator when the response arrives.
            page = 1
            presenter.getRole(page, size, 0, dramaGenre, business, theaterId)
        }

        // The filter conditions and the first page are requested together. The first page uses the
        // empty filters and theaterId 0.
        presenter.getCondition()
        presenter.getRole(page, size, 0, dramaGenre, business, theaterId)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
    }


    // Only the back button is handled, and it closes the screen.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
