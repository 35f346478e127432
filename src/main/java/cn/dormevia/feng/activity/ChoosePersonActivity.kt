/*
 * Shows a paged, searchable list of people, lets the user mark entries, and returns the marked
 * records to the caller. The presenter loads a page through choosePerson(page, size, query) and
 * answers in getPerson. The page field is shared between them: editing the search text resets it
 * to 1, and scrolling to load more increments it. getPerson reads it to decide whether to replace
 * the list or append to it. Confirming sends the marked records back as Gson JSON under "data"
 * with RESULT_OK.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.ChoosePersonAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ChoosePersonBean
import cn.dormevia.feng.presenter.ChoosePersonPresenter
import cn.dormevia.feng.view.ChoosePersonView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_choose_person.*

class ChoosePersonActivity : BaseActivity<ChoosePersonPresenter>(), ChoosePersonView {
  private var adapter: ChoosePersonAdapter? = null
  // Page numbers start at 1, and every edit to the search text resets the page to 1.
  private var page = 1
  // Page size; a response with fewer records than this ends paging.
  private var size = 10

  override fun initPresenter() = ChoosePersonPresenter(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_choose_person)
    addActivity(this)
    initView(savedInstanceState)
    initListener()
  }

  private fun initView(savedInstanceState: Bundle?) {
    initTextStyle(tv_title)
    et_search.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        // Going back to page 1 makes getPerson replace the list instead of appending results from
        // the old query.
        page = 1
        presenter.choosePerson(page, size, et_search.text.toString())
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

      }
    })

    rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    adapter = ChoosePersonAdapter(this)
    rv.adapter = adapter
    rv.setHasFixedSize(true)
    // Taps on the checkbox or the row flip choose: 0 becomes 1, and any other value becomes 0.
    adapter!!.setOnItemChildClickListener { _, view, i ->
      if (view.id == R.id.cb || view.id == R.id.cl_item) {
        // Toggle the selection state of the tapped person
        if (adapter?.data?.get(i) != null && adapter?.data?.get(i)?.choose == 0) adapter?.data?.get(i)?.choose =
          1
        else
          adapter?.data?.get(i)?.choose = 0
        adapter?.notifyDataSetChanged()
      }
    }

    adapter?.setOnLoadMoreListener(object: BaseQuickAdapter.RequestLoadMoreListener {
      override fun onLoadMoreRequested() {
        // The page is raised before the request, so getPerson sees a page above 1 and appends the
        // results.
        page++
        presenter.choosePerson(page, size, et_search.text.toString())
      }
    }, rv)

    // First load, using whatever text the search box holds.
    presenter.choosePerson(page, size, et_search.text.toString())
  }

  private fun initListener() {
    iv_back.setOnClickListener(this)
    tv_ok.setOnClickListener(this)
  }

  override fun onNotManyClick(view: View?) {
    when(view?.id) {
      com.aliyun.player.alivcplayerexpand.R.id.iv_back -> finish()
      R.id.tv_ok -> {
        val list = ArrayList<ChoosePersonBean.PageBean.RecordsBean>()
        // Keeps only rows whose choose is 1.
        for (i in 0 until adapter?.data?.size!!) {

          if (adapter?.data?.get(i) != null && adapter?.data?.get(i)?.choose == 1) {
            list.add(adapter!!.data[i])
          }
        }
        val intent = Intent()
        intent.putExtra("data", Gson().toJson(list))
        setResult(Activity.RESULT_OK, intent)
        finish()
      }
    }
  }

  override fun onResume() {
    super.onResume()
  }

  override fun getPerson(bean: ChoosePersonBean?) {
    adapter?.notifyDataSetChanged()
    // Page 1 replaces the data and shows the empty image if no rows came back. Later pages are
    // appended.
    if (page == 1) {
      adapter?.setNewData(bean?.page?.records)
      if (adapter?.data?.size!! == 0) {
        iv_empty.visibility = View.VISIBLE
      } else {
        iv_empty.visibility = View.GONE
      }
    } else {
      adapter?.addData(bean?.page?.records!!)
    }

    // With size 10, a page of 7 records calls loadMoreEnd and stops paging. A page of 10 calls
    // loadMoreComplete, so another page can be requested.
    if (bean?.page?.records?.size!! < size) {
      adapter?.loadMoreEnd()
    } else {
      adapter?.loadMoreComplete()
    }
  }
  override fun onDestroy() {
    super.onDestroy()
    finishActivity(this)
  }
}
