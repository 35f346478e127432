/*
 * Exercises the circle post detail screen for post 2. Eleven extra top-level comments make the
 * comment list page. The test then posts a comment, likes and collects the post, and replies to
 * the first comment from CommentReplyActivity. Every change is undone in finally, so later tests
 * see the store as seeded.
 */
package cn.dormevia.feng.circle;

import static cn.dormevia.feng.circle.FriendCircleTest.laidOut;
import static cn.dormevia.feng.circle.FriendCircleTest.next;
import static cn.dormevia.feng.circle.FriendCircleTest.row;
import static cn.dormevia.feng.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.CommentReplyActivity;
import cn.dormevia.feng.activity.FriendCircleDetailActivity;
import cn.dormevia.feng.adapter.CommentListAdapter;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleDetailTest {

    @Test
    public void detailPagesCommentsAddsOneRepliesLikesAndCollects() {
        Store s = TestHost.backend().store();
        List<Map<String, Object>> extra = new ArrayList<>();
        // The rows are top-level comments (parentId 0) of type 8 on object 2, the same type and
        // object that the like and collection checks use below.
        for (int i = 0; i < 11; i++) {
            extra.add(s.add("comments", row("type", 8L, "objectId", 2L, "parentId", 0L, "userId", 1L,
                    "targetUserId", 0L, "content", "好" + i, "liveKind", 0L)));
        }
        try {
            TestHost.login(3);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendCircleDetailActivity.class).putExtra("id", 2L);
            Activity a = Robolectric.buildActivity(FriendCircleDetailActivity.class, open).setup().get();
            assertTrue(TestHost.waitFor(() -> TestHost.texts(a.getWindow().getDecorView()).contains("练功日常")));
            RecyclerView rv = a.findViewById(R.id.rv_comment_detail);
            CommentListAdapter comments = (CommentListAdapter) rv.getAdapter();
            // Page 1 is asked for twice on start (onCreate and onResume): lay out again until page 2 stands.
            assertTrue(TestHost.waitFor(() -> laidOut(a, R.id.rv_comment_detail) != null && comments.getData().size() == 11));

            tap(a.findViewById(R.id.iv_comment));
            // An empty comment is refused with a toast.
            assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(R.id.et_comment)).setText("好身段");
            tap(a.findViewById(R.id.iv_comment));
            // A new comment goes to index 0 of the adapter. The header count becomes 12: the 11
            // added rows plus this one.
            assertTrue(TestHost.waitFor(() -> "好身段".equals(comments.getData().get(0).getContent())));
            assertTrue(TestHost.texts(a.getWindow().getDecorView()).contains("评论（12）"));

            tap(a.findViewById(R.id.iv_praise));
            // Store.has takes a table, user, type and object; here user 3 liked type 8, object 2.
            assertTrue(TestHost.waitFor(() -> s.has("likes", 3, 8, 2)));
            tap(a.findViewById(R.id.iv_collect));
            assertTrue(TestHost.waitFor(() -> s.has("collections", 3, 8, 2)));

            // Tapping the first laid-out comment row opens the reply screen for that comment.
            laidOut(a, R.id.rv_comment_detail).getChildAt(0).performClick();
            Intent reply = next();
            assertEquals(CommentReplyActivity.class.getName(), reply.getComponent().getClassName());
            Activity r = Robolectric.buildActivity(CommentReplyActivity.class, reply).setup().get();
            ((EditText) r.findViewById(R.id.et_reply)).setText("同感");
            tap(r.findViewById(R.id.iv_comment));
            // The reply must be stored with a parentId equal to the id that the reply screen was
            // opened with.
            long parent = reply.getLongExtra("id", 0);
            assertTrue(TestHost.waitFor(() -> s.t("comments").stream().anyMatch(c -> "同感".equals(c.get("content"))
                    && ((Number) c.get("parentId")).longValue() == parent)));
        } finally {
            // The seeded extras are removed by identity. The two typed texts are removed by
            // content, because the test holds no reference to their rows.
            s.t("comments").removeAll(extra);
            s.t("comments").removeIf(c -> "好身段".equals(c.get("content")) || "同感".equals(c.get("content")));
            s.set("likes", 3, 8, 2, false);
            s.set("collections", 3, 8, 2, false);
        }
    }
}
