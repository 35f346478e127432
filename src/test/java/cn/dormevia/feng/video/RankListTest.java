/*
 * Covers the ranking screen, which open() starts with the id and title extras the home page's
 * ranking card sends. The first test adds ten copies of program 1 and two paid orders for program
 * 2. It then checks the first page of ten, a second page bringing the total to twelve, the rank
 * and sales columns, opening detail, and a return to one page on resume. The second test opens the
 * ranking with id -1 while signed out and expects a row click to go to login.
 */
package cn.dormevia.feng.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LoginActivity;
import cn.dormevia.feng.activity.RankListActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RankListTest {

    /** As the home page's ranking card opens it. */
    static ActivityController<RankListActivity> open(long id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class)
                .putExtra("id", id).putExtra("title", title);
        return Robolectric.buildActivity(RankListActivity.class, intent).setup();
    }

    @Test
    public void rankingListsBestSellersPagesAndOpensDetail() {
        Store store = TestHost.backend().store();
        for (int i = 0; i < 10; i++) {
            // Each new program copies program 1's fields into a fresh map and changes only its
            // name.
            Map<String, Object> p = new HashMap<>(store.get("programs", 1));
            p.put("name", "京剧节目" + i);
            store.add("programs", p);
        }
        for (int i = 0; i < 2; i++) {
            Map<String, Object> o = new HashMap<>();
            // Two orders with status 1 and type 5 for objectId 2 are meant to give program 2 a
            // sell count of 2, which puts it first with the count read back below.
            o.put("status", 1L);
            o.put("type", 5L);
            o.put("objectId", 2L);
            o.put("userId", 2L);
            store.add("orders", o);
        }
        TestHost.login(3);
        ActivityController<RankListActivity> c = open(1, "京剧榜");
        RankListActivity a = c.get();
        assertEquals("京剧榜", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The first load holds ten rows even though more programs exist.
        assertTrue(TestHost.waitFor(() -> a.getRankAdapter().getData().size() == 10));
        assertEquals("锁麟囊", a.getRankAdapter().getData().get(0).getName());
        assertEquals(2, a.getRankAdapter().getData().get(0).getSellCount());

        RecyclerView rv = VideoListTest.rows(a.findViewById(R.id.recycler));
        // Twelve rows means a further page was fetched and appended to the first ten.
        assertTrue(TestHost.waitFor(() -> a.getRankAdapter().getData().size() == 12));
        VideoListTest.rows(rv);
        // Row 0's rank text is empty, while row 3 reads 4, its position plus one.
        assertEquals("", ((TextView) VideoListTest.row(rv, 0, R.id.tv_rank)).getText().toString());
        assertEquals("4", ((TextView) VideoListTest.row(rv, 3, R.id.tv_rank)).getText().toString());
        assertEquals("2", ((TextView) VideoListTest.row(rv, 0, R.id.tv_count)).getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries id 2, the best seller in row 0.
        assertEquals(2L, detail.getLongExtra("id", 0));

        // Pausing and resuming reloads from the start, so the count drops back from twelve to ten.
        c.pause().resume();
        assertTrue(TestHost.waitFor(() -> a.getRankAdapter().getData().size() == 10));
    }

    @Test
    public void bestSellersOfAllClassesAndASignedOutUserIsSentToLogin() {
        TestHost.backend();
        // No login happens in this test, and with the default store the id -1 ranking yields four
        // rows.
        RankListActivity a = open(-1, "热销榜").get();
        assertTrue(TestHost.waitFor(() -> a.getRankAdapter().getData().size() == 4));
        RecyclerView rv = VideoListTest.rows(a.findViewById(R.id.recycler));
        // Signed out, clicking a row starts LoginActivity instead of the detail screen.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
