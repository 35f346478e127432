/*
 * Lists the Lelink cast receivers found on the network and casts the caller's "url" video to the
 * one the user taps. Browsing starts in onCreate, and each browse result replaces the whole list
 * with fresh idle rows. onDestroy stops browsing and clears the listener, so no result reaches a
 * closed screen. A tap connects, starts playback and returns the chosen device to the caller
 * before the screen closes.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.EquipmentAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.EquipmentListPresenter
import cn.dormevia.feng.view.EquipmentListView
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.android.synthetic.main.activity_equipment_list.*

/**
 * 投屏设备列表：选中的设备以 "tp" 返回
 */
class EquipmentListActivity : BaseActivity<EquipmentListPresenter>(), EquipmentListView {

    /**
     * state: -1 idle, 0 connecting, other connected.
     */
    class LelinkServiceBean(val info: LelinkServiceInfo, var state: Int)

    private val adapter by lazy { EquipmentAdapter(this) }

    override fun initPresenter() = EquipmentListPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_list)
        addActivity(this)
        initTextStyle(tv_title)
        iv_back.setOnClickListener(this)
        rv.layoutManager = LinearLayoutManager(this)
        val empty = layoutInflater.inflate(R.layout.layout_empty, null)
        empty.layoutParams = ViewGroup.LayoutParams(-1, -1)
        adapter.setEmptyView(empty)
        rv.adapter = adapter
        // A tap marks the row as connected (state 1) before connecting, then returns the device's
        // LelinkServiceInfo under "tp" with RESULT_OK.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.cl_item) {
                val bean = adapter.data[position]
                bean.state = 1
                adapter.notifyItemChanged(position)
                LelinkSourceSDK.getInstance().connect(bean.info)
                // Playback is requested right after connect, using the URL the caller passed as
                // "url".
                LelinkSourceSDK.getInstance().startPlayMedia(intent.getStringExtra("url"), LelinkSourceSDK.MEDIA_TYPE_VIDEO, false)
                setResult(Activity.RESULT_OK, Intent().putExtra("tp", bean.info))
                finish()
            }
        }
        // Each result replaces the list instead of merging into it, so a device missing from a
        // later result disappears from the list. The adapter is only changed on the UI thread.
        LelinkSourceSDK.getInstance().setBrowseResultListener { _, list ->
            runOnUiThread { adapter.setNewData(list.map { LelinkServiceBean(it, -1) }) }
        }
        LelinkSourceSDK.getInstance().startBrowse()
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LelinkSourceSDK.getInstance().stopBrowse()
        LelinkSourceSDK.getInstance().setBrowseResultListener(null)
        finishActivity(this)
    }
}
