/*
 * Checks the home tab of MainActivity for signed-in user 3 against the test backend. It covers the
 * module list, the unread badge, the banners, and the entries that open other screens. A program
 * that needs payment must show a confirm dialog and then a payment dialog, without starting a
 * screen. A priced live banner is then bought from balance and must open its room.
 */
package cn.dormevia.feng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LiveStreamingActivity;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.RankListActivity;
import cn.dormevia.feng.activity.VideoListActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static void layout(View v) {
        // Measures at width 1080 with up to 20000 of height, then lays out at the measured size,
        // so lists bind as many rows as that height holds.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /**
     * Takes the next start recorded on the application; an empty queue makes the chained call
     * throw.
     */
    private static String started(Application app) {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsStandInDataAndItsEntriesOpenTheirScreens() {
        TestHost.login(3);
        Map<String, Object> msg = new HashMap<>();
        // Adds one unread private message from user 1 to user 3 before the screen loads, so the
        // badge count includes it.
        msg.put("privateId", 99L);
        msg.put("senderId", 1L);
        msg.put("receiverId", 3L);
        msg.put("isRead", 0L);
        TestHost.backend().store().add("msgs", msg);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView modules = main.findViewById(R.id.rv_module);
        // Waiting on the adapter count keeps the test from reading rows before the backend reply
        // fills the list.
        assertTrue(TestHost.waitFor(() -> modules.getAdapter().getItemCount() > 1));
        TextView badge = main.findViewById(R.id.tv_msg_num);
        assertTrue(TestHost.waitFor(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("2", badge.getText().toString()); // this message and the seeded system notice
        layout(main.getWindow().getDecorView());
        List<String> texts = TestHost.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("贵妃醉酒"));
        RecyclerView buttons = main.findViewById(R.id.rv_btn);
        // Exactly one button is expected, and tapping its view must start the live list screen.
        assertEquals(1, buttons.getAdapter().getItemCount());
        buttons.getChildAt(0).performClick();
        assertEquals(LiveStreamingActivity.class.getName(), started(app));

        ViewPager banners = main.findViewById(R.id.vp_banner);
        assertEquals(2, banners.getAdapter().getCount());
        // Page 1 is selected without animation and laid out, so child 1 exists to be clicked.
        banners.setCurrentItem(1, false);
        layout(banners);
        ((ViewGroup) banners).getChildAt(1).performClick();
        assertEquals(LiveStreamingDetailActivity.class.getName(), started(app));

        View programRow = modules.getChildAt(0);
        programRow.findViewById(R.id.tv_more).performClick();
        assertEquals(VideoListActivity.class.getName(), started(app));

        // The rank list sits in the last module row, and the more icon on its first row must open
        // the rank screen.
        RecyclerView ranks = modules.getChildAt(modules.getChildCount() - 1).findViewById(R.id.rv_rank);
        layout(ranks);
        ranks.getChildAt(0).findViewById(R.id.iv_more).performClick();
        assertEquals(RankListActivity.class.getName(), started(app));

        RecyclerView programs = programRow.findViewById(R.id.rv_video);
        layout(programs);
        for (int i = 0; i < programs.getChildCount(); i++) {
            // Rows are matched by their title text, so the program's position in the list does not
            // matter.
            if (TestHost.texts(programs.getChildAt(i)).contains("锁麟囊")) programs.getChildAt(i).performClick();
        }
        // The program needs payment. A dialog with a confirm button must appear, and its tap must
        // open a dialog showing an amount.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        Dialog needPay = ShadowDialog.getLatestDialog();
        needPay.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_money) != null));
        TestHost.settle();
        // settle keeps the looper running for two seconds, so a start posted later would still be
        // caught here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLiveBannerAsksForTheTicketWhileUnpaidThenOpensThatLive() {
        TestHost.login(3);
        Store s = TestHost.backend().store();
        // Live 2 costs 30 and user 3 holds 100, so paying from balance can succeed.
        s.get("lives", 2).put("price", 30L);
        s.user(3).put("balance", 100L);
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banners = main.findViewById(R.id.vp_banner);
        assertTrue(TestHost.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2));
        banners.setCurrentItem(1, false);
        layout(banners);
        TestHost.tap(((ViewGroup) banners).getChildAt(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        // Picks balance as the payment method before tapping pay.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_balance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // Waits until the store records the payment and a start is queued, whichever happens
        // first.
        assertTrue(TestHost.waitFor(() -> s.paid(3, 4, 2) && shadowOf(app).peekNextStartedActivity() != null));
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveStreamingDetailActivity.class.getName(), room.getComponent().getClassName());
        // The room must open for the same live, passed as the liveId extra.
        assertEquals(2L, room.getLongExtra("liveId", 0));
    }
}
