/*
 * Drives the recommend screen, whose video and audio tabs share one recycler view by switching its
 * adapter. open() logs a user in, runs the application's init and resets the static share target
 * before building the screen. The tests check likes against the backend store, the share dialog,
 * and which screen each row element starts. The last test covers the paid join flow, which stops
 * with a low-balance toast.
 */
package cn.dormevia.feng.video;

import static cn.dormevia.feng.video.VideoListTest.row;
import static cn.dormevia.feng.video.VideoListTest.rows;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.RecommendActivity;
import cn.dormevia.feng.activity.RemoteVideoActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.wxapi.WXEntryActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

    static RecommendActivity open(long user) {
        TestHost.login(user);
        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        // objectId is static and the share flow sets it; resetting it to -1 lets the later
        // assertion of 1 prove that this test's share set it.
        WXEntryActivity.objectId = -1;
        return Robolectric.buildActivity(RecommendActivity.class).setup().get();
    }

    static String started(RecommendActivity a) {
        // getNextStartedActivity pops the queued intent, so each call here consumes one started
        // screen.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void videoTabLikesSharesAndOpensProgramsCollabsAndAuthors() {
        Store store = TestHost.backend().store();
        RecommendActivity a = open(3);
        assertTrue(TestHost.waitFor(() -> a.getVideoAdapter().getData().size() == 4));
        assertEquals("合拍·智取威虎山", a.getVideoAdapter().getData().get(0).getName());
        assertEquals("贵妃醉酒", a.getVideoAdapter().getData().get(3).getName());

        RecyclerView rv = rows(a.findViewById(R.id.rv));
        // Liking row 3 as user 3 is expected to set that row's like flag and count to 1 and to add
        // the store entry checked with 3, 3, 1.
        row(rv, 3, R.id.iv_praise).performClick();
        assertTrue(TestHost.waitFor(() -> a.getVideoAdapter().getData().get(3).getIsLike() == 1));
        assertTrue(store.has("likes", 3, 3, 1));
        assertEquals("1", ((TextView) row(rows(rv), 3, R.id.tv_praise)).getText().toString());
        // Row 0, the collab, records its like under a different second argument (6) than row 3
        // does.
        row(rv, 0, R.id.iv_praise).performClick();
        assertTrue(TestHost.waitFor(() -> store.has("likes", 3, 6, 1)));

        row(rows(rv), 3, R.id.iv_share).performClick();
        // The ll_pyq share option is expected to set WXEntryActivity.objectId to the shared row's
        // id, which is 1 for row 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pyq).performClick();
        assertEquals(1, WXEntryActivity.objectId);

        // Row 3's body opens detail for id 1, while its avatar opens OtherActivity with id 1.
        row(rv, 3, R.id.ll).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1L, detail.getLongExtra("id", 0));
        // The collab row's play button starts the remote video player rather than detail.
        row(rv, 0, R.id.iv_play_00).performClick();
        assertEquals(RemoteVideoActivity.class.getName(), started(a));
        row(rv, 3, R.id.iv_head).performClick();
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(1L, other.getLongExtra("id", 0));
    }

    @Test
    public void audioTabLikesPlaysAndOpensTheAuthorThenBackToVideos() {
        Store store = TestHost.backend().store();
        RecommendActivity a = open(1);
        assertTrue(TestHost.waitFor(() -> a.getVideoAdapter().getData().size() == 4));
        // later() runs before each tab switch, as tap() does in PublishCommentTest.
        VideoDetailTest.later();
        a.findViewById(R.id.tv_audio).performClick();
        // Switching tabs swaps the recycler's adapter, so the wait checks both which adapter is
        // attached and that the audio data has loaded.
        assertTrue(TestHost.waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getAdapter() == a.getAudioAdapter()
                && a.getAudioAdapter().getData().size() == 2));
        assertEquals("霸王别姬（跨界版）", a.getAudioAdapter().getData().get(0).getName());

        RecyclerView rv = rows(a.findViewById(R.id.rv));
        // iv_zan on row 1 and tv_zan on row 0 both like an audio entry, giving the store entries
        // checked with 1, 1, 1 and 1, 2, 2.
        row(rv, 1, R.id.iv_zan).performClick();
        assertTrue(TestHost.waitFor(() -> a.getAudioAdapter().getData().get(1).getIsLike() == 1));
        assertTrue(store.has("likes", 1, 1, 1));
        row(rows(rv), 0, R.id.tv_zan).performClick();
        assertTrue(TestHost.waitFor(() -> store.has("likes", 1, 2, 2)));

        row(rows(rv), 0, R.id.iv_avatar).performClick();
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2L, other.getLongExtra("id", 0));
        // Unlike row 0, row 1's avatar starts MainActivity, not OtherActivity.
        row(rv, 1, R.id.iv_avatar).performClick();
        assertEquals(MainActivity.class.getName(), started(a));

        // Both storage permissions are granted before the play click, which is then expected to
        // start AudioPlayingActivity with id 1 and the title 经典唱段.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        row(rv, 1, R.id.iv_play).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1L, play.getLongExtra("id", 0));
        assertEquals("经典唱段", play.getStringExtra("title"));

        VideoDetailTest.later();
        a.findViewById(R.id.tv_video).performClick();
        assertTrue(TestHost.waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv)).getAdapter() == a.getVideoAdapter()));
    }

    @Test
    public void joiningACollabAsksToPayAndStaysUnpaidWithoutBalance() {
        RecommendActivity a = open(3);
        assertTrue(TestHost.waitFor(() -> a.getVideoAdapter().getData().size() == 4));
        // Joining the collab in row 0 opens a confirm dialog, and its tv_sure button then opens a
        // pay dialog with btn_pay.
        row(rows(a.findViewById(R.id.rv)), 0, R.id.tv_join).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // isShowing is checked too, since the pay dialog takes over from the confirm dialog as the
        // latest dialog.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // After the low-balance toast, settle() and an empty started-activity queue show that the
        // failed payment opened no screen.
        TestHost.settle();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
