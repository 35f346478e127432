/*
 * Drives VideoDetailActivity and CommentReplyActivity under Robolectric against the in-process
 * backend reached through TestHost, and checks both the screens and the rows left in its Store.
 * Each test opens a screen, waits with TestHost.waitFor for asynchronous loads to land, clicks
 * views found by id or by visible label, and then asserts on views, toasts, dialogs, started
 * intents or stored rows. The static helpers are shared with VideoListTest in the same package.
 * Clicks on the same screen are separated by later(), because clicks that come too close together
 * are merged into one.
 */
package cn.dormevia.feng.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.CommentReplyActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.alibase.util.AliyunScreenMode;
import cn.dormevia.feng.aliplayer.widget.AliyunVodPlayerView;
import cn.dormevia.feng.wxapi.WXEntryActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /**
     * Logs in as user 3 and runs the application's init before the activity is built, so the
     * screen starts with a session. setClass replaces any component on the intent, so callers pass
     * only extras.
     */
    static VideoDetailActivity open(Intent intent) {
        TestHost.login(3);
        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        return Robolectric.buildActivity(VideoDetailActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), VideoDetailActivity.class)).setup().get();
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals text
     * exactly. Returns null when no view matches, so a click on the result of a missing label
     * fails with a NullPointerException rather than a clear assertion.
     */
    static TextView button(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks closer than 500 ms (Android clock) apart count as one (NotManyTouch). */
    static void later() {
        // 600 ms clears the 500 ms window with a margin. idleFor also runs every main-looper task
        // that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static boolean hasComment(String content) {
        // Matches exact content over every row of the comments table, top-level comments and
        // replies alike.
        return TestHost.backend().store().t("comments").stream().anyMatch(c -> content.equals(c.get("content")));
    }

    /**
     * A push frame of type 1 whose objectId is the live id; the prevue test pushes it to announce
     * that a live has started.
     */
    static Map<String, Object> started(long liveId) {
        Map<String, Object> frame = new HashMap<>();
        frame.put("type", 1);
        frame.put("objectId", liveId);
        return frame;
    }

    @Test
    public void freeProgramPlaysAndTakesCommentsLikesAndCollects() {
        Store store = TestHost.backend().store();
        VideoDetailActivity a = open(new Intent().putExtra("id", 1L));
        View root = a.getWindow().getDecorView();
        // The detail arrives asynchronously, so the bought label is awaited before the title and
        // the one-actor cast list are read.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(root).contains("已购买")));
        assertTrue(TestHost.texts(root).contains("贵妃醉酒"));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_actor)).getAdapter().getItemCount());

        AliyunVodPlayerView player = a.findViewById(R.id.video_view);
        assertTrue(TestHost.waitFor(player::isPlaying));
        button(player, "暂停") .performClick();
        assertFalse(player.isPlaying());
        button(player, "播放").performClick();
        assertTrue(player.isPlaying());
        button(player, "全屏").performClick();
        assertEquals(AliyunScreenMode.Full, player.mCurrentScreenMode);
        a.onBackPressed();
        assertEquals(AliyunScreenMode.Small, player.mCurrentScreenMode);
        assertFalse(a.isFinishing());

        // Program 1 starts with one stored comment. The empty send below must only toast, leaving
        // the count at one.
        assertTrue(TestHost.waitFor(() -> a.commentListAdapter.getData().size() == 1));
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_comment)).setText("好戏连台");
        // The send button was clicked moments ago, so the clock is advanced first or this click
        // would be swallowed.
        later();
        a.findViewById(R.id.tv_send).performClick();
        assertTrue(TestHost.waitFor(() -> a.commentListAdapter.getData().size() == 2));
        assertTrue(hasComment("好戏连台"));

        RecyclerView rv = VideoListTest.rows(a.findViewById(R.id.rv_comment));
        // The new comment may land at either end of the list; isSelf on item 0 decides which row
        // holds it, and position 1 is assumed otherwise.
        int mine = a.commentListAdapter.getData().get(0).isSelf() ? 0 : 1;
        VideoListTest.row(rv, mine, R.id.tv_remove).performClick();
        // Removal needs the confirm dialog's ok button; the list then drops back to the one
        // original comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(() -> a.commentListAdapter.getData().size() == 1));
        assertFalse(hasComment("好戏连台"));

        // Lays out the same RecyclerView again after the removal so that position 0 has a bound
        // holder.
        VideoListTest.rows(a.findViewById(R.id.rv_comment));
        VideoListTest.row(rv, 0, R.id.commented_num_layout).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentReplyActivity.class.getName(), reply.getComponent().getClassName());
        // The remaining comment's id, 1, is passed to the reply screen.
        assertEquals(1L, reply.getLongExtra("id", 0));

        later();
        a.findViewById(R.id.iv_like).performClick();
        assertTrue(TestHost.waitFor(() -> "1".contentEquals(((TextView) a.findViewById(R.id.tv_like_num)).getText())));
        // The like row is keyed by user 3, object type 3 (programs) and program id 1.
        assertTrue(store.has("likes", 3, 3, 1));
        later();
        a.findViewById(R.id.iv_collect).performClick();
        assertTrue(TestHost.waitFor(() -> store.has("collections", 3, 3, 1)));
        later();
        a.findViewById(R.id.iv_share).performClick();
        // Sharing to the moments target records the shared object's id, here program 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pyq).performClick();
        assertEquals(1, WXEntryActivity.objectId);
    }

    /**
     * Same depth-first search as button, returning the first SeekBar in the tree.
     */
    static SeekBar seekBar(View root) {
        if (root instanceof SeekBar) return (SeekBar) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void draggingTheSeekBarMovesThePlayerThere() {
        VideoDetailActivity a = open(new Intent().putExtra("id", 1L));
        AliyunVodPlayerView player = a.findViewById(R.id.video_view);
        assertTrue(TestHost.waitFor(player::isPlaying));
        SeekBar bar = seekBar(player);
        assertEquals(60_000, bar.getMax());
        button(player, "暂停").performClick();
        // setProgress from code reports fromUser as false. The test therefore calls the listener's
        // start and stop tracking around it itself, as a touch drag would.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(45_000);
        drag.onStopTrackingTouch(bar);
        button(player, "播放").performClick();
        assertTrue(TestHost.waitFor(() -> bar.getProgress() > 45_000));
        assertTrue(bar.getProgress() < 50_000);
    }

    @Test
    public void replyScreenListsAndAddsRepliesButRefusesAnEmptyOne() {
        TestHost.login(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class)
                .putExtra("id", 1L).putExtra("parentId", 1L).putExtra("userId", 2L).putExtra("name", "票友小王")
                .putExtra("time", "2024-03-09 10:00:00").putExtra("type", 3).putExtra("content", "唱得真好");
        CommentReplyActivity a = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(root).contains("回复(1)")));
        a.findViewById(R.id.iv_comment).performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_reply)).setText("同感");
        later();
        // Sent only after later(), since the empty send was just clicked; success raises the
        // header to 回复(2).
        a.findViewById(R.id.iv_comment).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(root).contains("回复(2)")));
        // findFirst().get() throws if no stored comment has this content. The row must hang under
        // comment 1 and belong to the logged-in user 3.
        Map<String, Object> added = TestHost.backend().store().t("comments").stream()
                .filter(c -> "同感".equals(c.get("content"))).findFirst().get();
        assertEquals(1L, added.get("parentId"));
        assertEquals(3L, added.get("userId"));
    }

    @Test
    public void paidProgramAsksToPayAndStaysLockedWithoutBalance() {
        VideoDetailActivity a = open(new Intent().putExtra("id", 2L));
        assertTrue(TestHost.waitFor(() -> a.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE));
        assertFalse(((AliyunVodPlayerView) a.findViewById(R.id.video_view)).isPlaying());
        a.findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_buy).getVisibility());
        assertFalse(((AliyunVodPlayerView) a.findViewById(R.id.video_view)).isPlaying());
    }

    @Test
    public void aProgramBoughtWithAGrantedBalanceShowsTheSuccessThenPlays() {
        VideoDetailActivity a = open(new Intent().putExtra("id", 2L));
        // The balance is granted after the screen opens but before payment, since order/pay reads
        // it only at payment time.
        TestHost.backend().store().user(3).put("balance", 30L);
        assertTrue(TestHost.waitFor(() -> a.findViewById(R.id.tv_buy).getVisibility() == View.VISIBLE));
        TestHost.tap(a.findViewById(R.id.tv_buy));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        // ll_balance picks balance payment. Without it, the payment fails as in the test above.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_balance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // tv_lable marks the success dialog. The test waits for that dialog to close by itself and
        // for playback to start.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_lable) != null));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.waitFor(() -> !success.isShowing()));
        AliyunVodPlayerView player = a.findViewById(R.id.video_view);
        assertTrue(TestHost.waitFor(player::isPlaying));
        assertTrue(TestHost.texts(a.getWindow().getDecorView()).contains("已购买"));
        // Worked example: a balance of 30 minus an order amount of 30 leaves 0.0, which the
        // backend's num stores as the Long 0. That is why the literal 0L compares equal.
        assertEquals(0L, TestHost.backend().store().user(3).get("balance"));
    }

    @Test
    public void livePrevuePlaysAndPromptsWhenTheLiveStarts() {
        // Type 1 with liveId opens the live's prevue; the comment bar is hidden for it.
        VideoDetailActivity a = open(new Intent().putExtra("liveId", 1L).putExtra("type", 1));
        View root = a.getWindow().getDecorView();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(root).contains("梅兰专场（预告）")));
        assertEquals(View.GONE, a.findViewById(R.id.ll_comment).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        // No push once the prompt shows: a later one would prompt again over the purchase dialog.
        assertTrue(TestHost.waitFor(() -> {
            // Each poll pushes start frames for live 2 and then live 1, until a dialog other than
            // the one showing before appears.
            if (ShadowDialog.getLatestDialog() != before) return true;
            TestHost.backend().push(2, started(2));
            TestHost.backend().push(1, started(1));
            return false;
        }));
        Dialog started = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(started.getWindow().getDecorView()).contains("直播已开始，是否前往观看？"));
        // Accepting the prompt leads to the purchase dialog, because the live is not bought.
        started.findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买后即可观看"));
    }

    /**
     * The first track's description of the current media, or "" when the player is stopped or has
     * no media info. The tests match its URL ending.
     */
    static String playing(AliyunVodPlayerView player) {
        return player.isPlaying() && player.getMediaInfo() != null ? player.getMediaInfo().getTrackInfos().get(0).getDescription() : "";
    }

    @Test
    public void theDefinitionButtonRestartsFromTheProgramsOtherUrl() {
        TestHost.backend();
        VideoDetailActivity a = open(new Intent().putExtra("id", 1L));
        AliyunVodPlayerView player = a.findViewById(R.id.video_view);
        assertTrue(TestHost.waitFor(() -> playing(player).endsWith("/program1.mp4")));
        // The 流畅 label switches playback to the program's -hd URL; the label then reads 高清, and
        // tapping it returns to the plain URL and the 流畅 label.
        TestHost.tap(button(player, "流畅"));
        assertTrue(TestHost.waitFor(() -> playing(player).endsWith("/program1-hd.mp4")));
        TestHost.tap(button(player, "高清"));
        assertTrue(TestHost.waitFor(() -> playing(player).endsWith("/program1.mp4") && button(player, "流畅") != null));
    }
}
