/*
 * Shows the user's prizes as a paged vertical list with pull-to-refresh and load-more. The
 * presenter fetches a page and answers through getMyPrize, which either replaces or extends the
 * adapter's data. The page counter is shared by refresh, load-more and onResume. Tapping an item's
 * button sends the user to the membership web page or the prize address page, depending on the
 * item's type.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.MyPrizeAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.MyPrizeBean
import cn.dormevia.feng.presenter.MyPrizePresenter
import cn.dormevia.feng.tools.UserConfig
import cn.dormevia.feng.view.MyPrizeView

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_my_prize.*

class MyPrizeActivity : BaseActivity<MyPrizePresenter>(),MyPrizeView {

    // Created in initView, so callbacks reach it through safe calls.
    private var adapter:MyPrizeAdapter?=null
    // The page number starts at 1. Refresh and onResume reset it to 1, and load-more increments it
    // before requesting.
    private var page=1
    // This is the page size. A reply with fewer records than this ends paging.
    private var size=10

    // Page 1 replaces the list and shows the empty image when no records came back. Any later page
    // is appended instead.
    override fun getMyPrize(bean: MyPrizeBean?) {
        srl.isRefreshing=false
        adapter?.notifyDataSetChanged()
        if (page==1){
            adapter?.setNewData(bean?.page?.records)
            if (adapter?.data?.size!! ==0){
                iv_empty.visibility=View.VISIBLE
            }else{
                iv_empty.visibility=View.GONE
            }
        }else{
            adapter?.addData(bean?.page?.records!!)
        }
        // With size 10, a reply of 7 records calls loadMoreEnd. A reply of exactly 10 leaves
        // load-more open, so one further request is made.
        if (bean?.page?.records?.size!! <size){
            adapter?.loadMoreEnd()
        }else{
            adapter?.loadMoreComplete()
        }

    }

    override fun initPresenter(): MyPrizePresenter {
        return MyPrizePresenter(this)
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.activity_my_prize)
        addActivity(this)
        initView(instance)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        rv.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        adapter=MyPrizeAdapter()
        rv.adapter=adapter
        rv.setHasFixedSize(true)
        // Reacts only to clicks on an item's tv_btn child view. Other item types and other child
        // views do nothing.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id==R.id.tv_btn){
                val item = adapter.data[position] as MyPrizeBean.PageBean.RecordsBean
                // Types 0-2 lead to the membership page, type 4 to the prize address page
                if (item.type==0 || item.type==1 || item.type==2){
                    // With no stored token, the user is sent to login instead of the web page.
                    if (TextUtils.isEmpty(UserConfig.getToken())){
                        startActivity(Intent(this,LoginActivity::class.java))
                    }else{
                        // An identity extra of 1 or 2 picks the first title. Any other value,
                        // including a missing extra (default -1), picks the second.
                        val str = if (this.intent.getIntExtra("identity",-1)==1 ||
                            this.intent.getIntExtra("identity",-1)==2){
                            "续费会员"
                        }else "会员中心"
                        startActivity(Intent(this,JsWebActivity::class.java)
                            .putExtra("url","https://view.example/mobile/vip?token="+UserConfig.getToken())
                            .putExtra("title",str)
                        )
                    }
                }else if (item.type==4){
                    // State 0 opens the address page in mode 0 with only the prize details. Any
                    // other state uses mode 1 and also passes the delivery name, address, mobile
                    // and order number.
                    if (item.state==0){
                        startActivity(Intent(this,PrizeAddressActivity::class.java)
                            .putExtra("id",item.id)
                            .putExtra("type",0)
                            .putExtra("title",item.name)
                            .putExtra("time",item.endTime)
                            .putExtra("pic",item.picUrl)
                        )
                    }else{
                        startActivity(Intent(this,PrizeAddressActivity::class.java)
                            .putExtra("id",item.id)
                            .putExtra("type",1)
                            .putExtra("title",item.name)
                            .putExtra("time",item.endTime)
                            .putExtra("pic",item.picUrl)
                            .putExtra("name",item.expressName)
                            .putExtra("address",item.expressAddress)
                            .putExtra("mobile",item.expressMobile)
                            .putExtra("number",item.orderNo)
                        )
                    }

                }

            }
        }
        // Load-more is attached to rv and requests the next page.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            page+=1
            presenter.getMyPrize(page,size)
        },rv)
        srl.setOnRefreshListener {
            page=1
            presenter.getMyPrize(page,size)
        }
        // Requests the first page.
        presenter.getMyPrize(page,size)
    }
    private fun initListener() {
        iv_back.setOnClickListener(this)
    }

    // Only the back arrow is handled, and it closes the screen.
    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.iv_back -> finish()
        }
    }

    // Each time the screen resumes, the list reloads from page 1, replacing any appended pages.
    override fun onResume() {
        super.onResume()
        page=1
        presenter.getMyPrize(page,size)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate.
        finishActivity(this)
    }
}
