/*
 * Tests the message centre, MsgListActivity, with its notice and private-message tabs, and
 * provides helpers that the other social tests import. m builds a map from alternating keys and
 * values. tap lets the clock move forward before it taps. row forces a fixed-size measure and
 * layout so that a view holder exists for a position. The tests put threads and msgs into the
 * store, follow them from the list into MsgDetailActivity or NoticeDetailActivity, and check the
 * rows the store keeps.
 */
package cn.dormevia.feng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MsgDetailActivity;
import cn.dormevia.feng.activity.MsgListActivity;
import cn.dormevia.feng.activity.NoticeDetailActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    /**
     * Keys sit at even indexes and must be Strings, each followed by its value: m("userA", 1L,
     * "userB", 3L) gives {userA=1, userB=3}. With an odd count, the last key's value lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    /** A tap as a user makes it: past the app's 500 ms double-tap filter. */
    static void tap(View v) {
        // idleFor moves the main looper's clock forward and also runs any tasks that fall due in
        // that time before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestHost.tap(v);
    }

    static View row(RecyclerView rv, int pos) {
        // A fixed 1080 by 5000 px layout binds every row that fits. A position beyond that has no
        // holder, so the next line throws a NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void aMessageOpensItsConversationIsReadRepliedAndDeleted() {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        // add returns the stored map, which holds the generated "id" used below.
        Map<String, Object> t = s.add("threads", m("userA", 1L, "userB", 3L));
        Map<String, Object> first = s.add("msgs", m("privateId", t.get("id"), "senderId", 1L, "receiverId", 3L, "content", "明晚看戏吗", "isRead", 0L));
        Activity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        // The list opens on the notices tab, so the messages tab has to be selected first.
        tap(list.findViewById(R.id.tv_msg));
        RecyclerView rv = list.findViewById(R.id.rv_msg);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() > 0));
        tap(row(rv, 0).findViewById(R.id.ll_root));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
        // Opening the thread sets isRead to 1 on this same stored map, which the test reads
        // directly.
        assertTrue(TestHost.waitFor(() -> Long.valueOf(1).equals(first.get("isRead"))));

        Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(detail.getWindow().getDecorView()).contains("明晚看戏吗")));
        tap(detail.findViewById(R.id.iv_comment));
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_reply)).setText("好的");
        tap(detail.findViewById(R.id.iv_comment));
        RecyclerView replies = detail.findViewById(R.id.rv_reply);
        assertTrue(TestHost.waitFor(() -> replies.getAdapter().getItemCount() == 1));
        assertTrue(TestHost.texts(row(replies, 0)).contains("好的"));

        // Deleting goes back to the list's own RecyclerView and needs the confirm dialog's ok.
        tap(row(rv, 0).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 0));
        // Store.has is called with user 3 and this thread's id as its first and last numbers.
        assertTrue(s.has("hides", 3, 0, (Long) t.get("id")));
    }

    @Test
    public void aNoticeOpensItsDetailAndOneOpensById() {
        TestHost.login(2);
        Activity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_notice);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() > 0));
        tap(row(rv, 0).findViewById(R.id.cl));
        Intent open = shadowOf(list).getNextStartedActivity();
        // The notice's title reaches the detail screen in the "title2" extra.
        assertEquals("欢迎来到戏曲天地", open.getStringExtra("title2"));
        assertTrue(TestHost.waitFor(() -> TestHost.backend().store().has("reads", 2, 2, 1)));
        Activity shown = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        assertTrue(TestHost.texts(shown.getWindow().getDecorView()).contains("感谢注册，祝您看戏愉快。"));

        // The same notice opened only by an id is fetched separately, so its body text has to be
        // waited for.
        Activity byId = Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("id", 1L)).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(byId.getWindow().getDecorView()).contains("感谢注册，祝您看戏愉快。")));
    }

    @Test
    public void theListStartsOnTheNoticesTabAndEachTabSwitches() {
        TestHost.login(2);
        Activity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        RecyclerView notices = list.findViewById(R.id.rv_notice);
        assertTrue(TestHost.waitFor(() -> notices.getAdapter().getItemCount() > 0));
        assertTrue(TestHost.texts(row(notices, 0)).contains("欢迎来到戏曲天地"));
        // Only the notices list is visible at first; each tab tap switches which of the two lists
        // is shown.
        assertEquals(View.GONE, list.findViewById(R.id.rv_msg).getVisibility());
        tap(list.findViewById(R.id.tv_msg));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rv_msg).getVisibility());
        tap(list.findViewById(R.id.tv_notice));
        assertEquals(View.VISIBLE, notices.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rv_msg).getVisibility());
    }
}
