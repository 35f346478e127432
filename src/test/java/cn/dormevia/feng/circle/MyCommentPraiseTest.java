/*
 * Checks two lists on the user's side. My comments splits review invitations by state: its tv_has
 * tab lists a freshly added state-1 invitation, loads the avatar through Glide and opens the work
 * it belongs to. My praise shows received rewards first and given ones on the second tab, where
 * the avatar opens the receiver's page. Each test adds its rows to the store and removes them in
 * finally.
 */
package cn.dormevia.feng.circle;

import static cn.dormevia.feng.circle.FriendCircleTest.laidOut;
import static cn.dormevia.feng.circle.FriendCircleTest.row;
import static cn.dormevia.feng.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MyCommentActivity;
import cn.dormevia.feng.activity.MyPraiseActivity;
import cn.dormevia.feng.activity.MyWorkDetailActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.adapter.MyCommentAdapter;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyCommentPraiseTest {

    /**
     * Lays the list out before reading texts, so rows that arrived since the last layout are bound
     * and their texts are counted.
     */
    private static List<String> texts(Activity a) {
        laidOut(a, R.id.rv);
        return TestHost.texts(a.getWindow().getDecorView());
    }

    @Test
    public void myCommentsListInvitationsByStateAndADoneOneOpensItsWork() {
        Store s = TestHost.backend().store();
        // Adds a done invitation (state 1) on work 1, with reviewer 1, who is the user logged in
        // next.
        Map<String, Object> done = s.add("invitations", row("workId", 1L, "reviewerId", 1L, "price", 30L, "state", 1L,
                "content", "files/work1.mp4", "commentIndexPic", "", "commentVideoType", 0L));
        try {
            TestHost.login(1);
            Activity a = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
            assertTrue(TestHost.waitFor(() -> texts(a).contains("我的第一段清唱，请老师点评")));
            assertTrue(texts(a).contains("票友小王"));

            tap(a.findViewById(R.id.tv_has));
            MyCommentAdapter rows = (MyCommentAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter();
            // On the tv_has tab only the added row is listed: one row whose commentId equals the
            // id the store gave it.
            assertTrue(TestHost.waitFor(() -> rows.getData().size() == 1 && done.get("id").equals(rows.getData().get(0).getCommentId())));
            ImageView avatar = laidOut(a, R.id.rv).getChildAt(0).findViewById(R.id.iv2);
            // Reads the model of the Glide request attached to the avatar view, which must be the
            // row's headPortrait.
            assertEquals(rows.getData().get(0).getHeadPortrait(), ReflectionHelpers.getField(new DrawableImageViewTarget(avatar).getRequest(), "model"));
            laidOut(a, R.id.rv).getChildAt(0).findViewById(R.id.cl_info2).performClick();
            Intent work = shadowOf(a).getNextStartedActivity();
            assertEquals(MyWorkDetailActivity.class.getName(), work.getComponent().getClassName());
            // The work screen opens for id 1, the added row's workId.
            assertEquals(1L, work.getLongExtra("id", 0));
        } finally {
            s.t("invitations").remove(done);
        }
    }

    @Test
    public void myPraiseShowsReceivedThenGivenRewardsAndTheReceiverOpensTheirPage() {
        Store s = TestHost.backend().store();
        // Adds one reward each way between users 1 and 2, so the two tabs can be told apart by
        // title.
        Map<String, Object> given = s.add("rewards", row("fromUserId", 1L, "toUserId", 2L, "title", "送出的赞赏", "picUrl", "", "price", 10L));
        Map<String, Object> got = s.add("rewards", row("fromUserId", 2L, "toUserId", 1L, "title", "收到的赞赏", "picUrl", "", "price", 20L));
        try {
            TestHost.login(1);
            Activity a = Robolectric.buildActivity(MyPraiseActivity.class).setup().get();
            assertTrue(TestHost.waitFor(() -> texts(a).contains("收到的赞赏")));
            assertFalse(texts(a).contains("送出的赞赏"));

            tap(a.findViewById(R.id.tv_un));
            assertTrue(TestHost.waitFor(() -> texts(a).contains("送出的赞赏") && texts(a).contains("票友小王")));
            // The given reward's price of 10 appears in this text.
            assertTrue(texts(a).contains("10贝币"));
            laidOut(a, R.id.rv).getChildAt(0).findViewById(R.id.iv).performClick();
            Intent other = shadowOf(a).getNextStartedActivity();
            assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
            // The avatar opens user 2, the reward's toUserId.
            assertEquals(2L, other.getLongExtra("id", 0));
        } finally {
            s.t("rewards").remove(given);
            s.t("rewards").remove(got);
        }
    }
}
