/*
 * Tests the program list screen reached from a classify, and the introduction screen's buy path,
 * under Robolectric against TestHost's backend. The list test seeds ten extra programs, opens
 * VideoListActivity with tabs, pages the 全部 list to its end, and then works rows by position: like
 * and unlike, share, open the detail and open the introduction. The second test opens WebActivity
 * with price extras for program 2 and checks that payment without balance keeps the buy button.
 * rows and row are also used by VideoDetailTest.
 */
package cn.dormevia.feng.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.activity.VideoListActivity;
import cn.dormevia.feng.activity.WebActivity;
import cn.dormevia.feng.fragment.VideoListFragment;
import cn.dormevia.feng.wxapi.WXEntryActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * Accepts the list itself or a root that holds R.id.rv. It measures and lays the list out at a
     * fixed 1080 by 40000 px so that a holder is bound for every row that fits. Calling it again
     * rebinds rows after the data has changed.
     */
    static RecyclerView rows(View root) {
        RecyclerView rv = root instanceof RecyclerView ? (RecyclerView) root : root.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        return rv;
    }

    static View row(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which here
        // fails with a NullPointerException.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void labelTabsPageProgramsLikeShareAndOpenDetailAndIntroduction() {
        Store store = TestHost.backend().store();
        // Ten copies of program 1 under new names. Together with the stored programs that pass the
        // list's filter, the 全部 tab is expected to reach 12 rows, so that a second page must load.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> p = new HashMap<>(store.get("programs", 1));
            p.put("name", "京剧节目" + i);
            store.add("programs", p);
        }
        TestHost.login(3);
        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("type", 0).putExtra("title", "京剧").putExtra("id", 1L).putExtra("INTENT_KEY_ENTER_TYPE_DJMZ", true);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertTrue(TestHost.waitFor(() -> tabs.getTabCount() == 3));
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("经典", tabs.getTabAt(1).getText().toString());

        VideoListFragment all = (VideoListFragment) activity.getFragments().get(0);
        // Waits for the first page (at least ten rows) before scrolling for the next one.
        assertTrue(TestHost.waitFor(() -> all.getAdapter().getData().size() >= 10));
        // Scrolled to the end until the next page shows: the refresh on page selection may replace the
        // first page after a load-more began, and only a new bind of the list's end asks again.
        assertTrue(TestHost.waitFor(() -> {
            rows(all.requireView());
            return all.getAdapter().getData().size() == 12;
        }));

        RecyclerView rv = rows(all.requireView());
        assertEquals("贵妃醉酒", all.getAdapter().getData().get(0).getName());
        // The first click stores a like for user 3 on program 1 (type 3, id 1), and the second
        // removes it. isLike on the row follows each change.
        row(rv, 0, R.id.iv_like).performClick();
        assertTrue(TestHost.waitFor(() -> all.getAdapter().getData().get(0).getIsLike() == 1));
        assertTrue(store.has("likes", 3, 3, 1));
        row(rv, 0, R.id.iv_like).performClick();
        assertTrue(TestHost.waitFor(() -> all.getAdapter().getData().get(0).getIsLike() == 0));
        assertFalse(store.has("likes", 3, 3, 1));

        // Row 1 is program 2: sharing records objectId 2, and the detail intent carries id 2.
        row(rv, 1, R.id.iv_more).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.ll_wx).performClick();
        assertEquals(2, WXEntryActivity.objectId);

        row(rv, 1, R.id.iv_video).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("id", 0));

        // Tapping the name opens the introduction page titled with the program's name.
        row(rv, 1, R.id.tv_name).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("锁麟囊", web.getStringExtra("title"));

        // Selecting tab 1 must move the pager. That tab's list holds ten programs, none of them
        // 锁麟囊.
        tabs.getTabAt(1).select();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        VideoListFragment classic = (VideoListFragment) activity.getFragments().get(1);
        assertTrue(TestHost.waitFor(() -> classic.getAdapter() != null && classic.getAdapter().getData().size() == 10));
        assertTrue(classic.getAdapter().getData().stream().noneMatch(p -> p.getName().equals("锁麟囊")));
    }

    @Test
    public void buyingFromTheIntroductionEndsUnpaidWithoutBalance() {
        TestHost.login(3);
        // Type 5 and objectId 2 describe an order for program 2. isbuy 0 shows the buy button, and
        // user 3's stored balance does not cover the price, so payment ends in the
        // insufficient-balance toast.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("html", "锁麟囊，名家演绎。").putExtra("title", "锁麟囊").putExtra("isbuy", 0)
                .putExtra("price", 50.0).putExtra("payprice", 30.0).putExtra("vipprice", 20.0)
                .putExtra("type", 5).putExtra("objectId", 2L);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        assertTrue(TestHost.texts(web.getWindow().getDecorView()).contains("锁麟囊"));
        web.findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_buy).getVisibility());
    }
}
