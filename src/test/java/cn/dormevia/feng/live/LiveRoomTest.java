/*
 * Exercises the live room screen with its socket clients. Two rooms on the same live check that a
 * comment sent from one reaches both rooms' message list and danmaku, from the comment dialog and
 * from the full-screen input. Other tests check the new-message badge while scrolled up, that a
 * logged-out room closes, and that a line shows once after a refresh. room records each activity's
 * controller in ROOMS so that the @After method can take every room down. got checks the
 * fragment's last message together with the player's private mDanmaku field, read by reflection.
 */
package cn.dormevia.feng.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.aliplayer.widget.AliyunVodPlayerView;
import cn.dormevia.feng.bean.LiveMsgBean;
import cn.dormevia.feng.tools.UserConfig;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    /**
     * Static so that room can add to it from any test; leave empties it after each test.
     */
    static final List<ActivityController<LiveStreamingDetailActivity>> ROOMS = new ArrayList<>();

    static LiveStreamingDetailActivity room(long liveId) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingDetailActivity.class).putExtra("liveId", liveId);
        ROOMS.add(Robolectric.buildActivity(LiveStreamingDetailActivity.class, in).setup());
        // Returns the activity of the controller just added, after setup has run.
        return ROOMS.get(ROOMS.size() - 1).get();
    }

    /** Leaves the rooms as the app does (onDestroy closes the socket), so no socket outlives its test. */
    @After
    public void leave() {
        // Pause, stop and destroy follow the lifecycle order, so each room's onDestroy runs.
        for (ActivityController<LiveStreamingDetailActivity> c : ROOMS) c.pause().stop().destroy();
        ROOMS.clear();
    }

    static View byText(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the argument, or
        // null; tap then throws if no such view exists.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static void tap(Activity a, String text) {
        // Only views inside video_view are searched, so this reaches the player's labelled
        // controls.
        byText(a.findViewById(R.id.video_view), text).performClick();
    }

    static String danmaku(Activity a) throws Exception {
        // Reads the player's private mDanmaku field by reflection.
        Field f = AliyunVodPlayerView.class.getDeclaredField("mDanmaku");
        f.setAccessible(true);
        return (String) f.get(a.findViewById(R.id.video_view));
    }

    static boolean got(LiveStreamingDetailActivity a, String text) throws Exception {
        List<LiveMsgBean> msgs = a.getLiveFragment().getMsgs();
        // An empty message list yields false. Otherwise both the last message and the current
        // danmaku must equal the text.
        return !msgs.isEmpty() && text.equals(msgs.get(msgs.size() - 1).getComment().getContent()) && text.equals(danmaku(a));
    }

    @Test
    public void aCommentGoesOverRestAndBackThroughTheSocketToEveryClientInTheRoom() throws Exception {
        TestHost.backend();
        TestHost.login(2);
        // Both rooms join live 2, so each one must receive the other's comments.
        LiveStreamingDetailActivity a = room(2), b = room(2);
        assertTrue(TestHost.waitFor(() -> a.getClient() != null && a.getClient().isOpen() && b.getClient() != null && b.getClient().isOpen()));
        assertTrue(TestHost.texts(a.getWindow().getDecorView()).contains("免费直播，含抽奖"));
        // The first message is the seeded comment for this live.
        assertEquals("来了来了", a.getLiveFragment().getMsgs().get(0).getComment().getContent());

        a.findViewById(R.id.ll_commit).performClick();
        Dialog commit = ShadowDialog.getLatestDialog();
        // Sending with an empty field only shows the prompt toast.
        commit.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) commit.findViewById(R.id.et_content)).setText("好戏开场");
        commit.findViewById(R.id.tv_send).performClick();
        // got throws checked exceptions, so they are wrapped, since the lambda given to waitFor
        // cannot throw them.
        assertTrue(TestHost.waitFor(() -> {
            try { return got(a, "好戏开场") && got(b, "好戏开场"); } catch (Exception e) { throw new IllegalStateException(e); }
        }));

        // The full-screen control requests landscape.
        tap(a, "全屏");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        tap(a, "弹幕");
        TestHost.settle();
        // After settle, the tagged input fragment is shown. Child 0 of its bar is the text field
        // and child 1 the send button.
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SoftInputDialogFragment");
        ViewGroup bar = (ViewGroup) input.requireView();
        ((EditText) bar.getChildAt(0)).setText("再来一段");
        bar.getChildAt(1).performClick();
        assertTrue(TestHost.waitFor(() -> {
            try { return got(a, "再来一段") && got(b, "再来一段"); } catch (Exception e) { throw new IllegalStateException(e); }
        }));
        // Leaving full screen requests portrait, and the room must still be open.
        tap(a, "退出全屏");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aMessageWhileScrolledUpShowsTheBadgeAndALoggedOutRoomCloses() {
        TestHost.backend();
        TestHost.login(1);
        // Thirty comments on live 1 make the chat list long enough to scroll away from its newest
        // line.
        for (int i = 0; i < 30; i++) {
            Map<String, Object> c = new HashMap<>();
            c.put("type", 4L); c.put("objectId", 1L); c.put("parentId", 0L); c.put("userId", 2L);
            c.put("targetUserId", 0L); c.put("content", "第" + i + "条"); c.put("liveKind", 0L);
            TestHost.backend().store().add("comments", c);
        }
        LiveStreamingDetailActivity a = room(1), b = room(1);
        // Waits until all 30 comments are loaded and both clients are open.
        assertTrue(TestHost.waitFor(() -> a.getLiveFragment().getMsgs().size() == 30 && a.getClient() != null && a.getClient().isOpen()
                && b.getClient() != null && b.getClient().isOpen()));
        RecyclerView chat = a.findViewById(R.id.rl_user_commit);
        // Scrolling to the top puts the newest line out of view, so a new message raises the badge
        // rather than scrolling the list.
        chat.scrollToPosition(0);
        TestHost.settle();
        // Room b's comment reaches room a over its socket, and the badge counts it as 1.
        b.addComment("楼上好");
        TextView badge = a.findViewById(R.id.tv_num);
        assertTrue(TestHost.waitFor(() -> badge.isShown() && "1条新消息".contentEquals(badge.getText())));

        // With an empty token, a newly opened room finishes itself.
        UserConfig.setToken("");
        LiveStreamingDetailActivity out = room(2);
        assertTrue(TestHost.waitFor(out::isFinishing));
    }

    @Test
    public void afterTheRefreshAChatLineShowsOnce() throws Exception {
        TestHost.backend();
        TestHost.login(2);
        LiveStreamingDetailActivity a = room(2);
        assertTrue(TestHost.waitFor(() -> a.getClient() != null && a.getClient().isOpen()));
        // The first client is kept so the wait can tell that refresh replaced it with a new open
        // client.
        Object first = a.getClient();
        tap(a, "刷新");
        assertTrue(TestHost.waitFor(() -> a.getClient() != first && a.getClient() != null && a.getClient().isOpen()));
        a.addComment("只说一次");
        assertTrue(TestHost.waitFor(() -> a.getLiveFragment().getMsgs().stream().anyMatch(m -> "只说一次".equals(m.getComment().getContent()))));
        TestHost.settle();
        // After settle, exactly one copy must remain, so the line was not shown a second time
        // after the refresh.
        assertEquals(1, a.getLiveFragment().getMsgs().stream().filter(m -> "只说一次".equals(m.getComment().getContent())).count());
    }
}
