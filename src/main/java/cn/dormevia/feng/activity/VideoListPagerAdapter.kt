/*
 * Feeds ViewPager2 from a fragment list the activity owns and can swap.
 */
package cn.dormevia.feng.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class VideoListPagerAdapter(activity: FragmentActivity, fragments: ArrayList<Fragment>) : FragmentStateAdapter(activity) {
    var fragments: ArrayList<Fragment> = fragments
    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the stored instance, so the list needs an entry at position.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position] ?: Fragment()
    }
}
