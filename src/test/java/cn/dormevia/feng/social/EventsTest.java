/*
 * Tests the events list (ActivityActivity) and its detail screen against the backend store. The
 * list test joins, likes and shares the first row, and checks both the row's text and the store.
 * The detail test opens the second row, likes, collects and joins it, passes the result back to
 * the list, and then posts a comment and a reply through CommentReplyActivity. MsgTest.tap is used
 * for every tap so each one gets past the app's double-tap filter, and MsgTest.row lays a list out
 * so the requested row has a view holder.
 */
package cn.dormevia.feng.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.ActivityActivity;
import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.activity.CommentReplyActivity;
import cn.dormevia.feng.wxapi.WXEntryActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Test
    public void theListJoinsLikesAndShares() {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        Activity list = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The store is seeded with exactly two events, and every later step depends on both having
        // loaded.
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 2));
        assertTrue(TestHost.texts(MsgTest.row(rv, 0)).contains("昆曲进校园"));
        MsgTest.tap(MsgTest.row(rv, 0).findViewById(R.id.tv_btn));
        // Joining updates the row's count text to 1. The store is then checked without a wait,
        // because the row has already changed by that point.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(MsgTest.row(rv, 0)).contains("1人喜欢")));
        assertTrue(s.has("joins", 3, 5, 2));
        MsgTest.tap(MsgTest.row(rv, 0).findViewById(R.id.iv_zan));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(MsgTest.row(rv, 0)).contains("1")));
        assertTrue(s.has("likes", 3, 5, 2));
        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        MsgTest.tap(MsgTest.row(rv, 0).findViewById(R.id.iv_share_to));
        MsgTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx));
        // Sharing row 0 leaves that row's id, 2, in WXEntryActivity's static objectId.
        assertEquals(2, WXEntryActivity.objectId);
    }

    @Test
    public void theDetailLikesCollectsJoinsAndTakesComments() {
        Store s = TestHost.backend().store();
        TestHost.login(2);
        Activity list = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 2));
        MsgTest.tap(MsgTest.row(rv, 1).findViewById(R.id.cl_item));
        Intent open = shadowOf(list).getNextStartedActivity();
        // Row index 1 carries event id 1, and the detail screen is built from this same Intent.
        assertEquals(1L, open.getLongExtra("id", 0));

        Activity detail = Robolectric.buildActivity(ActivityDetailActivity.class, open).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(detail.getWindow().getDecorView()).contains("京剧票友大赛")));
        MsgTest.tap(detail.findViewById(R.id.iv_praise));
        MsgTest.tap(detail.findViewById(R.id.iv_collect));
        MsgTest.tap(detail.findViewById(R.id.tv_join));
        TextView join = detail.findViewById(R.id.tv_join);
        // The three taps are sent together, then the test waits on the join button's text and on
        // the stored like and collection.
        assertTrue(TestHost.waitFor(() -> "已喜欢".contentEquals(join.getText())));
        assertTrue(TestHost.waitFor(() -> s.has("likes", 2, 5, 1)));
        assertTrue(TestHost.waitFor(() -> s.has("collections", 2, 5, 1)));
        // The detail screen sets RESULT_OK. Delivering that result to the list makes it show a
        // count on row 1.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(TestHost.texts(MsgTest.row(rv, 1)).stream().anyMatch(t -> t.endsWith("人喜欢")));

        MsgTest.tap(detail.findViewById(R.id.iv_comment));
        // An empty comment gives a toast and posts nothing.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.et_comment)).setText("期待");
        MsgTest.tap(detail.findViewById(R.id.iv_comment));
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        assertTrue(TestHost.waitFor(() -> comments.getAdapter().getItemCount() == 1));
        // The tapped comment's id goes into the reply Intent, and the reply saved from that screen
        // must carry it as parentId.
        MsgTest.tap(MsgTest.row(comments, 0).findViewById(R.id.cl_item));
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), reply.getComponent().getClassName());
        Activity replying = Robolectric.buildActivity(CommentReplyActivity.class, reply).setup().get();
        ((EditText) replying.findViewById(R.id.et_reply)).setText("同去");
        MsgTest.tap(replying.findViewById(R.id.iv_comment));
        // Because of the && short-circuit, parentId is unboxed only for a comment whose content is
        // "同去".
        assertTrue(TestHost.waitFor(() -> s.t("comments").stream().anyMatch(c -> "同去".equals(c.get("content"))
                && reply.getLongExtra("id", 0) == (Long) c.get("parentId"))));
    }
}
