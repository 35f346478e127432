/*
 * Exercises SearchActivity and its result tabs against the backend store, and provides the helpers
 * that SearchAgainTest and RefusalsTest import. open builds the activity with state 1, which gives
 * seven tabs. search types a key and fires the keyboard's search action. tab selects a page and
 * waits until its list has rows. inner reaches into a section of the first, all-results tab. The
 * tests check history, tab switching, follows, likes, joins, bookings, playback starts and refused
 * balance payments. The live-price test puts back the row it edits, and the audio test edits audio
 * rows.
 */
package cn.dormevia.feng.social;

import static cn.dormevia.feng.social.MsgTest.row;
import static cn.dormevia.feng.social.MsgTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.daoting.lib_audio.media.MusicPlayer;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.audio.AudioPlayerTest;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.SearchActivity;
import cn.dormevia.feng.fragment.SearchExclusiveFragment;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * settle runs after setup so the activity's startup work is finished before a search is typed.
     */
    static AppCompatActivity open() {
        AppCompatActivity a = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("state", 1)).setup().get();
        TestHost.settle();
        return a;
    }

    static void search(Activity a, String key) {
        EditText box = a.findViewById(R.id.edt_search_content);
        box.setText(key);
        // Sending IME_ACTION_SEARCH to the box reaches the activity's editor-action listener, just
        // as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The rows of a result tab, once the stand-in's answer shows. */
    static RecyclerView tab(Activity a, int i) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        assertTrue(TestHost.waitFor(() -> f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter().getItemCount() > 0));
        return f.getView().findViewById(R.id.rv);
    }

    /** The like count the first row shows: a tap on the row waits for it, as the reply rebinds the row. */
    static String zans(RecyclerView rv) {
        // Only row 0 is read, after row has laid the list out again.
        return ((TextView) row(rv, 0).findViewById(R.id.tv_zan)).getText().toString();
    }

    /** Row i of the nested list in section row `section` of the 全部 tab. */
    static View inner(RecyclerView all, int section, int i) {
        // The nested list is laid out by row as well, before position i is taken from it.
        return row(row(all, section).findViewById(R.id.rv), i);
    }

    @Test
    public void aKeywordSearchesKeepsHistoryAndAllSwitchesTabs() {
        TestHost.login(3);
        Activity a = open();
        search(a, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty key gives a toast, and the pager never gets an adapter.
        assertNull(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter());

        search(a, "票友");
        ViewGroup history = a.findViewById(R.id.ll_history);
        assertEquals(1, history.getChildCount());
        TabLayout tabs = a.findViewById(R.id.tabs);
        // State 1 gives seven tabs.
        assertEquals(7, tabs.getTabCount());
        assertTrue(TestHost.texts(tabs).contains("戏曲"));
        RecyclerView all = tab(a, 0);
        // Lays the list out first; otherwise the texts read on the next line would come from rows
        // that were never bound.
        row(all, 0);
        assertTrue(TestHost.texts(all).containsAll(java.util.Arrays.asList("用户", "跨界之音", "活动", "票友小王", "京剧票友大赛")));
        tap(row(all, 0).findViewById(R.id.tv_all));
        // Tapping the first section's "all" link moves the pager to index 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());

        tap(a.findViewById(R.id.iv_delete));
        // Deleting the history removes every entry view from ll_history.
        assertEquals(0, history.getChildCount());
    }

    @Test
    public void eachTabListsItsMatchesAndActsOnThem() {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        Activity a = open();
        search(a, "票友");
        RecyclerView users = tab(a, 1);
        tap(row(users, 0).findViewById(R.id.tv_btn));
        assertTrue(TestHost.waitFor(() -> s.has("follows", 3, 0, 2)));

        RecyclerView cross = tab(a, 2);
        assertTrue(TestHost.texts(row(cross, 0)).contains("霸王别姬（跨界版）"));
        tap(row(cross, 0).findViewById(R.id.iv_zan));
        assertTrue(TestHost.waitFor(() -> s.has("likes", 3, 2, 2) && "1".equals(zans(cross))));
        tap(row(cross, 0).findViewById(R.id.iv_play));
        assertEquals(AudioPlayingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        RecyclerView events = tab(a, 4);
        tap(row(events, 0).findViewById(R.id.tv_btn));
        tap(row(events, 0).findViewById(R.id.iv_zan));
        assertTrue(TestHost.waitFor(() -> s.has("joins", 3, 5, 1) && s.has("likes", 3, 5, 1)));

        // A second activity is opened for a different key, and a is later pointed at a third one.
        // Every check reads from the activity it names.
        Activity classic = open();
        search(classic, "梅兰");
        assertTrue(TestHost.texts(row(tab(classic, 3), 0)).contains("海岛冰轮初转腾"));
        a = open();
        search(a, "锁麟囊");
        RecyclerView hot = tab(a, 6);
        assertTrue(TestHost.texts(row(hot, 0)).contains("锁麟囊"));
        tap(row(hot, 0).findViewById(R.id.iv_like));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(row(hot, 0)).contains("1")));
        tap(row(hot, 0).findViewById(R.id.cl_item));
        // Tapping the row opens an item with id 2.
        assertEquals(2L, shadowOf(a).getNextStartedActivity().getLongExtra("id", 0));
    }

    @Test
    public void livesOpenAndBookAndPaidItemsStayUnpaid() {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        AppCompatActivity a = open();
        search(a, "直播");
        RecyclerView lives = tab(a, 5);
        // The whole row is tapped, not a button in it, and it opens LiveStreamingDetailActivity.
        tap(row(lives, 0));
        assertEquals(LiveStreamingDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = open();
        search(a, "预告");
        RecyclerView soon = tab(a, 5);
        tap(row(soon, 0).findViewById(R.id.btn_live_appointment));
        assertTrue(TestHost.waitFor(() -> s.has("appoints", 3, 4, 1)));

        // The live row's prices are set to 30 so that opening it asks for payment. finally puts
        // back the earlier values even if an assertion fails, because this map is the store's own
        // row.
        Map<String, Object> live = s.get("lives", 2);
        Object price = live.get("price"), original = live.get("originalPrice");
        try {
            live.put("price", 30L);
            live.put("originalPrice", 30L);
            a = open();
            search(a, "昆曲雅集");
            tap(row(tab(a, 5), 0));
            // Confirming the first dialog brings up the pay dialog, which the test knows by its
            // btn_pay.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
            assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_balance));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay));
            assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
            // The refused balance payment leaves Store.paid false for this user and live.
            assertFalse(s.paid(3, 17, 2));
        } finally {
            live.put("price", price);
            live.put("originalPrice", original);
        }

        // commitNow attaches the fragment at once, so its view can be read on the next line.
        SearchExclusiveFragment exclusive = SearchExclusiveFragment.Companion.newInstance("长生殿");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, exclusive).commitNow();
        RecyclerView rv = exclusive.getView().findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));
        // The identical toast from the earlier payment would satisfy the wait below without this
        // reset.
        ShadowToast.reset();
        // Holding the dialog that is current now lets the wait tell when a new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(row(rv, 0).findViewById(R.id.cl_item));
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_balance));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay));
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // The refused payment starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void allTabRowsOpenLikeAndBook() {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        Activity a = open();
        search(a, "票友");
        RecyclerView all = tab(a, 0);
        // Sections 1 and 2 of the all-results tab each contain one likable row, and each like is
        // checked in the store.
        tap(inner(all, 1, 0).findViewById(R.id.iv_zan));
        assertTrue(TestHost.waitFor(() -> s.has("likes", 3, 2, 2)));
        tap(inner(all, 2, 0).findViewById(R.id.iv_zan));
        assertTrue(TestHost.waitFor(() -> s.has("likes", 3, 5, 1)));
        tap(inner(all, 0, 0));
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), user.getComponent().getClassName());
        // A user row opens OtherActivity with that user's id, 2.
        assertEquals(2L, user.getLongExtra("id", 0));

        a = open();
        search(a, "锁麟囊");
        RecyclerView programs = tab(a, 0);
        tap(inner(programs, 1, 0).findViewById(R.id.iv_like));
        // The count is read through inner each time, so the value comes from the row as it is
        // after rebinding.
        assertTrue(TestHost.waitFor(() -> "1".equals(((TextView) inner(programs, 1, 0).findViewById(R.id.tv_like)).getText().toString())));
        tap(inner(programs, 1, 0));
        assertEquals(2L, shadowOf(a).getNextStartedActivity().getLongExtra("id", 0));

        a = open();
        search(a, "预告");
        RecyclerView lives = tab(a, 0);
        tap(inner(lives, 0, 0).findViewById(R.id.btn_live_appointment));
        // After booking, the row's button text changes to "立即购买".
        assertTrue(TestHost.waitFor(() -> s.has("appoints", 3, 4, 1)
                && TestHost.texts(inner(lives, 0, 0)).contains("立即购买")));
    }

    @Test
    public void searchFromHomeBeforeItsDataShowsEachTabsPage() {
        TestHost.login(3);
        MainActivity main;
        // Building MainActivity and tapping search both happen inside this block. settle after the
        // block lets the answers that were held back arrive.
        synchronized (TestHost.backend()) { // the stand-in answers nothing until the search is tapped
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestHost.tap(main.findViewById(R.id.tv_search));
        }
        Activity a = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestHost.settle();
        search(a, "票友");
        // The tabs are built even though the home data was not loaded at the time search was
        // tapped.
        assertTrue(TestHost.texts(a.findViewById(R.id.tabs)).contains("跨界之音"));
        assertTrue(TestHost.texts(row(tab(a, 2), 0)).contains("霸王别姬（跨界版）"));
    }

    @Test
    public void theAudioTabTakesAPlayersLikeOnlyForItsTappedRowWhileThatPlays() {
        Store s = TestHost.backend().store();
        // Sets this audio row's author to 梅兰 so that the 梅兰 search also finds it.
        s.get("audios", 2).put("author", "梅兰");
        TestHost.login(3);
        // The music service is set up so that MusicPlayer can report what is playing.
        AudioPlayerTest.musicService();
        Activity a = open();
        search(a, "梅兰");
        RecyclerView audios = tab(a, 3);
        tap(row(audios, 0).findViewById(R.id.iv_play));
        // Takes and discards the Intent started by this tap, so the next getNextStartedActivity
        // returns the one from the cross-tab row.
        shadowOf(a).getNextStartedActivity();
        RecyclerView cross = tab(a, 2);
        tap(row(cross, 0).findViewById(R.id.iv_play));
        AudioPlayingActivity other = Robolectric.buildActivity(AudioPlayingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The player must be playing the audio from the cross-tab row before its like is tapped.
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && MusicPlayer.getCurrentAudioId() == 21));
        tap(other.findViewById(R.id.tv_give_the_thumbs_up));
        assertTrue(TestHost.waitFor(() -> s.has("likes", 3, 2, 2)));
        TestHost.settle();
        // The like was made for a different item than the tapped audio-tab row, so that row's
        // count stays "0".
        assertEquals("0", zans(tab(a, 3)));

        // After a refresh the tapped row is gone; a like of its audio leaves the new rows as they are.
        tap(row(audios, 0).findViewById(R.id.iv_play));
        AudioPlayingActivity player = Robolectric.buildActivity(AudioPlayingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && MusicPlayer.getCurrentAudioId() == 10));
        // Copies audio row 1 into a renamed new row and sets isPass to 0 on the old row. After a
        // refresh, the list's first row is the new copy.
        Map<String, Object> newer = new java.util.HashMap<>(s.get("audios", 1));
        newer.put("name", "海岛冰轮（新录）");
        s.add("audios", newer);
        s.get("audios", 1).put("isPass", 0L);
        ViewPager pager = a.findViewById(R.id.viewPager);
        SwipeRefreshLayout srl = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(row(audios, 0)).contains("海岛冰轮（新录）")));
        tap(player.findViewById(R.id.tv_give_the_thumbs_up));
        assertTrue(TestHost.waitFor(() -> s.has("likes", 3, 1, 1)));
        TestHost.settle();
        // The like from the player is stored, but the refreshed first row still shows the new
        // copy's name.
        assertTrue(TestHost.texts(row(audios, 0)).contains("海岛冰轮（新录）"));
    }
}
