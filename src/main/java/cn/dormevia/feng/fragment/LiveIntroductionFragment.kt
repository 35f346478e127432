/*
 * Shows a live stream's introduction text and, when there are any, a horizontal row of the users
 * taking part. Tapping a user opens either the current user's own tab or another user's page. The
 * base fragment gets a plain presenter and this layout from the overrides. initFragment styles two
 * notice labels. setData must run only after the view exists, since every step goes through
 * requireView().
 */
package cn.dormevia.feng.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.MainActivity
import cn.dormevia.feng.activity.OtherActivity
import cn.dormevia.feng.adapter.LiveActorAdapter
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.UserConfig

/**
 * 直播简介
 */
class LiveIntroductionFragment : BaseFragment<BasePresenter<BaseView>>() {
    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter(this)
    }

    override fun layout_id(): Int {
        return R.layout.fragment_live_introduction
    }

    override fun initFragment(view: View?, savedInstanceState: Bundle?) {
        CommonUtils.initTextStyle(context,requireView().findViewById(R.id.tv_notice),requireView().findViewById(R.id.tv_yyb))
    }

    override fun showToast(any: Any?) {
    }

    fun setData(bean: LiveStreamingDetailBean.ResultBean) {
        //参演人员
        if (bean.relationUserList != null && bean.relationUserList.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_actor).visibility = View.VISIBLE
            // Each call builds a new layout manager and adapter, so calling setData again replaces
            // the previous list and click handler.
            requireView().findViewById<RecyclerView>(R.id.rv_actor).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val liveActorAdapter = LiveActorAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv_actor).adapter = liveActorAdapter
            liveActorAdapter.setOnItemClickListener { adapter, view, i ->
                if (liveActorAdapter.data[i].id!! == UserConfig.getId()){
                    startActivity(Intent(activity,MainActivity::class.java).putExtra("type","mine"))
                }else{
                    startActivity(Intent(activity,OtherActivity::class.java).putExtra("id",liveActorAdapter.data[i].id!!))

                }
            }
            // The data is set after the listener is attached, so the first items shown already
            // respond to taps.
            liveActorAdapter.setNewData(bean.relationUserList)
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_actor).visibility = View.GONE
        }
        //简介
        requireView().findViewById<TextView>(R.id.tv_introduction).text = bean.introduction
    }
}
