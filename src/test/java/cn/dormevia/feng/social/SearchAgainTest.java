/*
 * Runs several searches one after another on a single SearchActivity and checks that each result
 * tab shows the newest results, including tabs that come back empty. empty selects a page and
 * waits until that page shows its empty image with zero rows. again focuses the search box, checks
 * that the history comes back, and searches again. A second test opens the activity with state 0,
 * which gives five tabs, and checks that a section's "all" link in the first tab jumps to the
 * matching tab.
 */
package cn.dormevia.feng.social;

import static cn.dormevia.feng.social.MsgTest.row;
import static cn.dormevia.feng.social.MsgTest.tap;
import static cn.dormevia.feng.social.SearchTest.search;
import static cn.dormevia.feng.social.SearchTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class SearchAgainTest {

    /** A result tab that found nothing: its list answered empty and the empty image shows. */
    static void empty(Activity a, int i) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        // The test reads the page through the adapter's getItem(i), and its view is waited for,
        // because the page may not be created yet.
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        assertTrue(TestHost.waitFor(() -> f.getView() != null
                && f.getView().findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));
        // Row count 0 is checked after the empty image shows, so a list that is still loading
        // cannot pass.
        assertEquals(0, ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** The user taps the box (history shows again), types another word and searches. */
    static void again(Activity a, String key) {
        a.findViewById(R.id.edt_search_content).requestFocus();
        // Focusing the box alone is what brings the history view back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_history).getVisibility());
        search(a, key);
        assertEquals(View.VISIBLE, a.findViewById(R.id.srl_search_result).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.view_history).getVisibility());
    }

    @Test
    public void aSecondSearchFillsEveryTabAnew() {
        TestHost.login(3);
        Activity a = SearchTest.open();
        search(a, "票友");
        assertTrue(TestHost.texts(row(tab(a, 2), 0)).contains("霸王别姬（跨界版）"));

        again(a, "锁麟囊");
        // History lists the newest key first, and each key appears once.
        assertEquals(Arrays.asList("锁麟囊", "票友"), TestHost.texts(a.findViewById(R.id.ll_history)));
        empty(a, 2);
        empty(a, 3);
        empty(a, 4);
        assertTrue(TestHost.texts(row(tab(a, 5), 0)).contains("锁麟囊全本（回放）"));
        assertTrue(TestHost.texts(row(tab(a, 6), 0)).contains("锁麟囊"));

        again(a, "梅兰");
        RecyclerView classic = tab(a, 3);
        assertTrue(TestHost.texts(row(classic, 0)).contains("海岛冰轮初转腾"));
        tap(row(classic, 0).findViewById(R.id.iv_zan));
        // Waits for both the stored like and the row's count, since the row changes only after the
        // reply.
        assertTrue(TestHost.waitFor(() -> TestHost.backend().store().has("likes", 3, 2, 1) && "1".equals(SearchTest.zans(classic))));
        tap(row(classic, 0).findViewById(R.id.iv_play));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1L, play.getLongExtra("id", 0));
        assertTrue(TestHost.texts(row(tab(a, 5), 0)).contains("梅兰专场（预告）"));
        empty(a, 6);
    }

    @Test
    public void stateZeroGivesFiveTabsAndMoreMapsToThem() {
        TestHost.login(3);
        // With state 0 the tab set is the five labels asserted below rather than seven.
        Activity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("state", 0)).setup().get();
        TestHost.settle();
        search(a, "票友");
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("全部", "用户", "资讯", "直播", "戏曲"), TestHost.texts(tabs));
        RecyclerView all = tab(a, 0);
        int events = 0;
        while (!TestHost.texts(row(all, events)).contains("活动")) events++;
        // That section's "all" link moves the pager to index 2.
        tap(row(all, events).findViewById(R.id.tv_all));
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(TestHost.texts(row(tab(a, 2), 0)).contains("京剧票友大赛"));
    }
}
