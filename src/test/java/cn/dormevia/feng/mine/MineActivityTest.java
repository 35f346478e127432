/*
 * Checks the standalone mine screen for user 2: every row starts the expected activity, and the
 * invite code screen loads its share URL and offers sharing. The opens helper taps a view and
 * reduces the next started Intent to a simple class name, or null when nothing started, so each
 * assertion names the target screen directly.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.InviteCodeActivity;
import cn.dormevia.feng.activity.MineActivity;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private static String opens(Activity from, int id) {
        TestHost.tap(from.findViewById(id));
        Intent next = shadowOf(from).getNextStartedActivity();
        // The regex drops everything up to the last dot, e.g.
        // cn.dormevia.feng.activity.MyWorksActivity becomes MyWorksActivity.
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void rowsOpenTheirScreens() {
        TestHost.login(2);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The user's nickname appearing anywhere in the window is the sign that the profile has
        // loaded.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(mine.getWindow().getDecorView()).contains("票友小王")));
        // The works row must be visible for user 2 before its tap is checked.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_mine_works).getVisibility());
        assertEquals("MyWorksActivity", opens(mine, R.id.ll_mine_works));
        assertEquals("InviteCodeActivity", opens(mine, R.id.ll_code));
        assertEquals("MyPraiseActivity", opens(mine, R.id.ll_praise));
        assertEquals("MyPrizeActivity", opens(mine, R.id.ll_prize));
        assertEquals("MyLikeActivity", opens(mine, R.id.ll_like));
        assertEquals("MyCollectActivity", opens(mine, R.id.ll_collect));
        assertEquals("MyFollowActivity", opens(mine, R.id.ll_follow));
        assertEquals("MyFansActivity", opens(mine, R.id.ll_fans));
        assertEquals("MineRemoteSingActivity", opens(mine, R.id.ll_mine_sing));
        assertEquals("MineRemoteVideoActivity", opens(mine, R.id.ll_mine_hepai));
        assertEquals("MyAppointActivity", opens(mine, R.id.ll_mine_order));
        assertEquals("BalanceActivity", opens(mine, R.id.cl_balance));
        assertEquals("SettingActivity", opens(mine, R.id.ll_setting));
        // Storage permissions are granted just before the download row, so its tap can start the
        // download screen.
        shadowOf(mine.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("MyDownloadActivity", opens(mine, R.id.ll_mine_download));
    }

    @Test
    public void inviteCodeShowsAndShares() {
        TestHost.login(2);
        // The application is initialised and the user's head image is set to a file on the test
        // backend, whose base URL comes from the feng.backend system property, before the screen
        // is built.
        cn.dormevia.feng.MyApplication.Companion.getApp().init();
        cn.dormevia.feng.tools.UserConfig.setUserHead(System.getProperty("feng.backend") + "files/avatar2.png");
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> invite.getBean() != null));
        // User 2's share URL must end with that user's invitation code.
        assertTrue(invite.getBean().getResult().getInvitationCodeShareUrl().endsWith("FENG2"));
        // The user card stays hidden on this screen.
        assertEquals(View.GONE, invite.findViewById(R.id.cl_user).getVisibility());
        TestHost.tap(invite.findViewById(R.id.ll_invite));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pyq).performClick();
        // Sharing through the dialog's ll_pyq option must end in the toast asking to install
        // WeChat, since it is not installed in the test environment.
        assertTrue(TestHost.waitFor(() -> "请安装微信后进行分享".equals(ShadowToast.getTextOfLatestToast())));
    }
}
