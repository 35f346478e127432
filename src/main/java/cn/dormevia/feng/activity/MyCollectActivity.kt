/*
 * Shows the user's favourites as a scrollable tab bar over a view pager, one fragment per kind of
 * content. addPage keeps titles and pages in the same order, so tab i is named after page i. A
 * caller that passes type 0 gets four tabs; any other value, or none, gives eight.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingPageAdapter
import cn.dormevia.feng.base.BaseSimpleActivity
import cn.dormevia.feng.fragment.CollectActivityFragment
import cn.dormevia.feng.fragment.CollectAudioFragment
import cn.dormevia.feng.fragment.CollectCrossFragment
import cn.dormevia.feng.fragment.CollectFriendFragment
import cn.dormevia.feng.fragment.CollectRemoteSingFragment
import cn.dormevia.feng.fragment.CollectRemoteVideoFragment
import cn.dormevia.feng.fragment.CollectVideoFragment
import cn.dormevia.feng.fragment.CollectWorkFragment
import cn.dormevia.feng.tools.CommonUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_collect.*

/**
 * 我的收藏
 */
class MyCollectActivity : BaseSimpleActivity() {

    private val pageList = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun onStatusBarLoad() = true

    override fun onStatusBarDark() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collect)
        CommonUtils.initTextStyle(this, tv_title)
        iv_back.setOnClickListener(this)
        // "type" is the user's isVisible; 0 leaves out the audio tabs, as the search and profile screens do.
        val isVisible = intent.getIntExtra("type", -1)
        addPage("独家秘制", CollectVideoFragment())
        // With type 0 the tabs are 独家秘制, 合拍, 朋友圈 and 活动, in that order.
        if (isVisible != 0) {
            addPage("经典唱段", CollectAudioFragment())
            addPage("跨界之音", CollectCrossFragment())
            addPage("作品", CollectWorkFragment())
            addPage("合唱", CollectRemoteSingFragment())
        }
        addPage("合拍", CollectRemoteVideoFragment())
        addPage("朋友圈", CollectFriendFragment())
        addPage("活动", CollectActivityFragment())

        vp_content.adapter = LiveStreamingPageAdapter(supportFragmentManager, pageList)
        vp_content.offscreenPageLimit = 1
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        // Tab names are written after setupWithViewPager, which rebuilds its tabs from the adapter
        // and would replace text set earlier.
        tabs.setupWithViewPager(vp_content)
        for (i in titles.indices) {
            tabs.getTabAt(i)?.text = titles[i]
        }
    }

    // Both lists must grow together. A page added without its title would shift every later name
    // along by one tab.
    private fun addPage(title: String, fragment: Fragment) {
        titles.add(title)
        pageList.add(fragment)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }
}
