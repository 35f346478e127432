/*
 * Checks the ranking screen, which reads its kind from the int "type" extra. Kinds 1, 2 and 4 list
 * people with counts and follow buttons, and kind 3 lists remote chorus and duet works. Rows and
 * the activities that taps start are read with PeopleListsTest's row() and opens(). The second
 * test runs the buy flow for joining a chorus twice, first with a zero balance and then with 500,
 * on one shared store. Because of that, the final paid count proves that only the second attempt
 * paid.
 */
package cn.dormevia.feng.mine;

import static cn.dormevia.feng.mine.PeopleListsTest.opens;
import static cn.dormevia.feng.mine.PeopleListsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.RankActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

    private static RankActivity rank(int type) {
        return Robolectric.buildActivity(RankActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void peopleRankingsShowTheCountsFollowAndOpenUsers() {
        TestHost.login(3);
        RankActivity actors = rank(1);
        // Type 1 sets its own title, which shows that the extra was read.
        assertEquals("我是角儿", ((TextView) actors.findViewById(R.id.tv_title)).getText().toString());
        View mei = row(actors, R.id.rv_rank, "梅兰");
        assertTrue(TestHost.texts(mei).containsAll(java.util.Arrays.asList("人气值:140", "已关注")));
        TestHost.tap(mei.findViewById(R.id.tv_btn));
        // This row starts as followed, so the tap unfollows and the store entry goes away.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(row(actors, R.id.rv_rank, "梅兰")).contains("+关注")));
        assertFalse(TestHost.backend().store().has("follows", 3, 0, 1));
        assertEquals("OtherActivity:1", opens(actors, row(actors, R.id.rv_rank, "梅兰").findViewById(R.id.civ_icon)));

        RankActivity famous = rank(2);
        TestHost.tap(row(famous, R.id.rv_rank, "票友小王").findViewById(R.id.tv_btn));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(row(famous, R.id.rv_rank, "票友小王")).contains("已关注")));
        assertTrue(TestHost.backend().store().has("follows", 3, 0, 2));

        RankActivity active = rank(4);
        assertTrue(TestHost.texts(row(active, R.id.rv_rank, "戏迷阿李")).contains("活跃值:0"));
        // Keeps only texts longer than one character that contain no colon and no follow label,
        // which leaves the names in list order; user 3 comes last with an activity value of 0.
        assertEquals("[梅兰, 票友小王, 戏迷阿李]", TestHost.texts(active.findViewById(R.id.rv_rank)).stream()
                .filter(t -> t.length() > 1 && !t.contains(":") && !t.contains("关注")).collect(java.util.stream.Collectors.toList()).toString());
        // User 3 is the logged-in user, so tapping its own avatar opens the mine tab.
        assertEquals("MainActivity:mine", opens(active, row(active, R.id.rv_rank, "戏迷阿李").findViewById(R.id.civ_icon)));
    }

    @Test
    public void remoteRankingOpensChorusAndDuetAndJoiningStaysUnpaidWithoutBalance() {
        TestHost.login(3);
        Store store = TestHost.backend().store();
        RankActivity remote = rank(3);
        // Only the activity name is checked for the chorus row, because its extra value is not
        // fixed by the test.
        assertTrue(opens(remote, row(remote, R.id.rv_rank, "天涯歌女·合唱").findViewById(R.id.civ_icon)).startsWith("RemoteSingActivity:"));
        assertEquals("RemoteVideoActivity:1", opens(remote, row(remote, R.id.rv_rank, "合拍·智取威虎山").findViewById(R.id.civ_icon)));

        View join = row(remote, R.id.rv_rank, "天涯歌女·合唱").findViewById(R.id.tv_btn);
        assertEquals("参与合唱", ((TextView) join).getText().toString());
        // Each pass goes through the confirm dialog and then the pay dialog, choosing balance
        // payment.
        for (long balance : new long[]{0, 500}) {
            store.user(3).put("balance", balance);
            TestHost.tap(join);
            assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("购买后即可参加合唱")));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
            Dialog pay = ShadowDialog.getLatestDialog();
            pay.findViewById(R.id.ll_balance).performClick();
            pay.findViewById(R.id.btn_pay).performClick();
            // With no balance, payment is refused: a toast appears, there is no paid record for
            // (14, 1) and no screen starts.
            if (balance == 0) {
                assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
                assertEquals(0, store.paidCount(14, 1));
                assertEquals(null, shadowOf(remote).getNextStartedActivity());
            }
        }
        // After the 500 pass, the next screen starts asynchronously, so it is peeked until
        // present; a paid count of 1 shows that exactly one payment went through.
        assertTrue(TestHost.waitFor(() -> shadowOf(remote).peekNextStartedActivity() != null));
        assertEquals(1, store.paidCount(14, 1));
        assertEquals("cn.dormevia.feng.activity.MakeSingActivity", shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    }
}
