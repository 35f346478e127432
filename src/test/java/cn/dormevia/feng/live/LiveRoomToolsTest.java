/*
 * Drives one live room through its toolbar features in a single Robolectric test: switching
 * definition, paying for a gift without balance, sending a gift from the full-screen panel,
 * opening the luck draw page, sharing, casting to a device and opening a performer's profile. The
 * helpers room, tap and byText come from LiveRoomTest. Each step is confirmed by a toast, a newly
 * shown dialog or the next started Intent. Cleanup reuses LiveRoomTest's leave routine, so the
 * room is exited the same way there and here.
 */
package cn.dormevia.feng.live;

import static cn.dormevia.feng.live.LiveRoomTest.byText;
import static cn.dormevia.feng.live.LiveRoomTest.room;
import static cn.dormevia.feng.live.LiveRoomTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.api.LelinkSourceSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.EquipmentListActivity;
import cn.dormevia.feng.activity.JsWebActivity;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.OtherActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomToolsTest {

    /**
     * Runs after the test whether it passed or failed; a fresh LiveRoomTest instance is created
     * only to call its leave routine.
     */
    @After
    public void leave() {
        new LiveRoomTest().leave();
    }

    @Test
    public void definitionGiftsUnpaidLuckDrawShareCastAndPerformers() throws Exception {
        // The backend is obtained before logging in as user 3 and opening room 2; the draw panel
        // text appearing is the sign that the room's data has arrived.
        TestHost.backend();
        TestHost.login(3);
        LiveStreamingDetailActivity a = room(2);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(a.findViewById(R.id.ll_draw)).toString().contains("抽奖时间")));
        // Tapping the current definition label must make the higher-definition option appear
        // inside the video view.
        tap(a, "流畅");
        assertNotNull(byText(a.findViewById(R.id.video_view), "高清"));

        RecyclerView gifts = a.findViewById(R.id.rl_gift);
        assertTrue(TestHost.waitFor(() -> gifts.getChildCount() > 0));
        gifts.getChildAt(0).performClick();
        // The pay dialog appears asynchronously, so the wait needs both a dialog and its pay
        // button before clicking.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        // The payment is refused with the insufficient-balance toast for this user.
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));

        tap(a, "全屏");
        tap(a, "礼物");
        TestHost.settle();
        // In full screen the gift list lives in a dialog fragment whose root view is the
        // RecyclerView; settling first lets it inflate and bind rows.
        RecyclerView full = (RecyclerView) a.getFullGiftDialog().requireView();
        // The previous dialog is remembered so the wait can tell when a new pay dialog has
        // replaced it as the latest one.
        Dialog before = ShadowDialog.getLatestDialog();
        full.getChildAt(1).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        // The second gift in the full-screen list is expected to cost 20, shown as the pay amount.
        assertEquals("20", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_num)).getText().toString());
        tap(a, "退出全屏");

        a.findViewById(R.id.ll_draw).performClick();
        Intent draw = shadowOf(a).getNextStartedActivity();
        assertEquals(JsWebActivity.class.getName(), draw.getComponent().getClassName());
        // The draw page URL must end with the room id as its last query parameter.
        assertTrue(draw.getStringExtra("url").endsWith("liveId=2"));

        Dialog beforeShare = ShadowDialog.getLatestDialog();
        tap(a, "分享");
        // No wait here: the share dialog must already be showing right after the tap.
        assertTrue(ShadowDialog.getLatestDialog() != beforeShare && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx) != null);

        tap(a, "投屏");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(EquipmentListActivity.class.getName(), pick.getComponent().getClassName());
        // The device picker is built from the exact Intent the room started, so it receives the
        // same extras.
        Activity eq = Robolectric.buildActivity(EquipmentListActivity.class, pick).setup().get();
        RecyclerView devices = eq.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(devices).contains("客厅电视")));
        LiveListTest.row(devices, 0).findViewById(R.id.cl_item).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(eq).getResultCode());
        // LelinkSourceSDK keeps the last cast address in a private field named url; reflection
        // reads it to check that room 2's HD stream was handed to the SDK.
        Field url = LelinkSourceSDK.class.getDeclaredField("url");
        url.setAccessible(true);
        assertTrue(((String) url.get(LelinkSourceSDK.getInstance())).endsWith("live2-hd.mp4"));
        // The picker's result is fed back to the room by hand, because separately built
        // Robolectric activities do not pass results to each other; this is what shows the casting
        // label.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(eq).getResultIntent());
        assertTrue(TestHost.waitFor(() -> byText(a.findViewById(R.id.video_view), "投屏中").isShown()));

        a.findViewById(R.id.tv_detail).performClick();
        RecyclerView actors = a.findViewById(R.id.rv_actor);
        // The first performer row must open the profile of user 1, with the id passed as a long
        // extra.
        LiveListTest.row(actors, 0).performClick();
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(1L, other.getLongExtra("id", 0));
    }
}
