/*
 * Shows the user's liked items as a scrollable tab bar over a view pager, one fragment per kind of
 * content. Type 0 gives four tabs; any other value, or none, gives eight. The screen registers
 * itself with addActivity in onCreate and unregisters with finishActivity in onDestroy. addPage
 * keeps titles and pages in step, so tab i is named after page i.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveStreamingPageAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.fragment.LikeActivityFragment
import cn.dormevia.feng.fragment.LikeAudioFragment
import cn.dormevia.feng.fragment.LikeCrossFragment
import cn.dormevia.feng.fragment.LikeFriendFragment
import cn.dormevia.feng.fragment.LikeRemoteSingFragment
import cn.dormevia.feng.fragment.LikeRemoteVideoFragment
import cn.dormevia.feng.fragment.LikeVideoFragment
import cn.dormevia.feng.fragment.LikeWorkFragment
import cn.dormevia.feng.presenter.MyLikePresenter
import cn.dormevia.feng.view.MyLikeView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_my_like.*

/**
 * 我的喜欢
 */
class MyLikeActivity : BaseActivity<MyLikePresenter>(), MyLikeView {

    override fun initPresenter() = MyLikePresenter(this)

    private val pageList = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_like)
        addActivity(this)
        initTextStyle(tv_title)
        iv_back.setOnClickListener(this)
        // "type" is the user's isVisible; 0 leaves out the audio tabs, as the search and profile screens do.
        val isVisible = intent.getIntExtra("type", -1)
        addPage("独家秘制", LikeVideoFragment())
        // With type 0 the tabs are 独家秘制, 合拍, 朋友圈 and 活动, in that order.
        if (isVisible != 0) {
            addPage("经典唱段", LikeAudioFragment())
            addPage("跨界之音", LikeCrossFragment())
            addPage("作品", LikeWorkFragment())
            addPage("合唱", LikeRemoteSingFragment())
        }
        addPage("合拍", LikeRemoteVideoFragment())
        addPage("朋友圈", LikeFriendFragment())
        addPage("活动", LikeActivityFragment())

        vp_content.adapter = LiveStreamingPageAdapter(supportFragmentManager, pageList)
        vp_content.offscreenPageLimit = 1
        tabs.tabMode = TabLayout.MODE_SCROLLABLE
        // Names are set after setupWithViewPager, which rebuilds the tabs from the adapter and
        // would replace earlier text.
        tabs.setupWithViewPager(vp_content)
        for (i in titles.indices) {
            tabs.getTabAt(i)?.text = titles[i]
        }
    }

    // Titles and pages must be added together. A missing title would shift every later name along
    // by one tab.
    private fun addPage(title: String, fragment: Fragment) {
        titles.add(title)
        pageList.add(fragment)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
