/*
 * Tests the mine tab hosted in the main screen for user 1. openMine starts MainActivity with the
 * type extra set to mine and waits for the fragment tagged mine to show the user's name, which
 * both tests need before touching rows. One test checks the header texts and that each row starts
 * its screen. The other replaces the avatar and the background through the picture flow, then
 * checks the two share rows and the customer service call dialog. A picked picture is simulated by
 * delivering a result Intent straight to the fragment's onActivityResult after tapping through the
 * dialog.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.dormevia.feng.activity.MineFragment;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private MainActivity openMine(long userId) {
        TestHost.login(userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("type", "mine")).setup().get();
        // The fragment is looked up by its tag, so the string mine must match the tag MainActivity
        // uses.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(TestHost.waitFor(() -> TestHost.texts(mine.requireView()).contains("梅兰")));
        return main;
    }

    private String opens(MainActivity main, int id) {
        TestHost.tap(main.findViewById(id));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Unlike MineActivityTest, this uses getShortClassName and then strips any package left
        // over, e.g. .activity.MyFollowActivity becomes MyFollowActivity.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void headerShowsTheUserAndEveryRowOpensItsScreen() {
        MainActivity main = openMine(1);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mine");
        java.util.List<String> shown = TestHost.texts(mine.requireView());
        // The whole text list is the failure message, so a missing label shows what was actually
        // displayed.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("开通会员享受更多特权", "人气值", "余额")));
        assertEquals("MyFollowActivity", opens(main, R.id.ll_follow));
        assertEquals("MyFansActivity", opens(main, R.id.ll_fans));
        assertEquals("MyLikeActivity", opens(main, R.id.ll_like));
        assertEquals("MyCollectActivity", opens(main, R.id.ll_collect));
        assertEquals("MyCommentActivity", opens(main, R.id.ll_mine_comment));
        assertEquals("MineRemoteSingActivity", opens(main, R.id.ll_mine_sing));
        assertEquals("MineRemoteVideoActivity", opens(main, R.id.ll_mine_hepai));
        assertEquals("MyMusicActivity", opens(main, R.id.ll_kuajiezhiyin));
        assertEquals("MyClassicActivity", opens(main, R.id.ll_jingdianchangduan));
        assertEquals("MyPrizeActivity", opens(main, R.id.ll_prize));
        assertEquals("MyAppointActivity", opens(main, R.id.ll_mine_order));
        assertEquals("MyLiveActivity", opens(main, R.id.ll_mine_live));
        assertEquals("RechargeActivity", opens(main, R.id.tv_recharge));
        assertEquals("WithdrawActivity", opens(main, R.id.tv_withdraw));
        assertEquals("BalanceActivity", opens(main, R.id.cl_balance));
        assertEquals("FriendCircleActivity", opens(main, R.id.tv_look_friend));
        assertEquals("SuggestActivity", opens(main, R.id.ll_feedback));
        assertEquals("SettingActivity", opens(main, R.id.ll_setting));
        // Storage permissions are granted only before the download row, the last one checked.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals("MyDownloadActivity", opens(main, R.id.ll_mine_download));
    }

    private void pick(MineFragment mine, int row) throws Exception {
        // Taps the row, then the image option in the dialog that opens.
        TestHost.tap(mine.requireView().findViewById(row));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_img_text).performClick();
        Intent gallery = shadowOf(mine.requireActivity()).getNextStartedActivity();
        // When no gallery Intent was started, the latest dialog is taken to be an AlertDialog, and
        // its positive button is pressed.
        if (gallery == null) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // A three-byte temp file gives the upload a real path to read.
        File picture = File.createTempFile("pick", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setAndroidQToPath(picture.getPath());
        // The picked media is wrapped in the picker library's result Intent, with both its path
        // and Android Q path pointing at the temp file.
        mine.onActivityResult(188, android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void picturesUploadAndShareServiceCallWork() throws Exception {
        MainActivity main = openMine(1);
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mine");
        // Old values are read first so the waits below can detect that they changed.
        Object oldHead = TestHost.backend().store().user(1).get("headPortrait");
        pick(mine, R.id.iv_avatar_ms);
        assertTrue(TestHost.waitFor(() -> !oldHead.equals(mine.getBean().getHeadPortrait())));
        // The fragment's bean and the backend user must end up with the same new head portrait.
        assertEquals(mine.getBean().getHeadPortrait(), TestHost.backend().store().user(1).get("headPortrait"));
        Object oldBack = TestHost.backend().store().user(1).get("backgroundImage");
        pick(mine, R.id.iv_bg);
        assertTrue(TestHost.waitFor(() -> !oldBack.equals(mine.getBean().getBackgroundImage())));

        for (int row : new int[]{R.id.ll_share, R.id.ll_recommend}) {
            // The toast record is reset so the wait cannot match the toast left by the previous
            // row.
            ShadowToast.reset();
            TestHost.tap(main.findViewById(row));
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
            assertTrue(TestHost.waitFor(() -> "请安装微信后进行分享".equals(ShadowToast.getTextOfLatestToast())));
        }

        // CALL_PHONE is granted before tapping customer service, so confirming the dialog can
        // start the dial Intent.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        TestHost.tap(main.findViewById(R.id.ll_customer));
        TestHost.settle();
        // The call dialog is a DialogFragment with the tag call, looked up after settling so it
        // has been added.
        androidx.fragment.app.DialogFragment call = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("call");
        call.requireView().findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The dial Intent must carry the service number as a tel URI.
        assertEquals("tel:400-000-0000", dial.getData().toString());
    }
}
