/*
 * Opening a push notification is simulated by broadcasting
 * JPushInterface.ACTION_NOTIFICATION_OPENED to the app's own package, with a JSON extra that
 * carries a type and an objectId. open sends that broadcast and returns the activity it starts.
 * send only broadcasts, which suits types that show something on the current screen instead. One
 * test expects a MemberRewardDialog over MainActivity and taps each of its two buttons in turn.
 * The other walks a table of types and checks the activity each one opens and the extras it
 * carries.
 */
package cn.dormevia.feng.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.FriendCircleDetailActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.MsgDetailActivity;
import cn.dormevia.feng.activity.MyAppointActivity;
import cn.dormevia.feng.activity.MyPrizeActivity;
import cn.dormevia.feng.activity.NoticeDetailActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.widget.dialog.MemberRewardDialog;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Sends what the push SDK broadcasts when a notification is opened; returns the screen it opens. */
    static Intent open(int type, long objectId) {
        Application app = RuntimeEnvironment.getApplication();
        send(type, objectId);
        // peekNextStartedActivity leaves the Intent in the queue for the next line to take. The
        // wait is not asserted, so on a timeout this returns null and the caller fails.
        TestHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    static void send(int type, long objectId) {
        Application app = RuntimeEnvironment.getApplication();
        // The return value is ignored; the call is made only for its side effect.
        TestHost.backend(); // a new start of the app: PushUtils keeps the context of its first push
        // setPackage keeps the broadcast to this app's receivers. Both fields go as JSON strings:
        // send(2, 7) puts {"type":"2","objectId":"7"}.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"objectId\":\"" + objectId + "\"}"));
    }

    @Test
    public void aMemberRewardPushShowsItsDialogOnTheHomeWhichLeadsToMyPrizes() {
        TestHost.login(3);
        // The reward dialog needs a running MainActivity to show on.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Cancel is tried first and receive second, so the one activity start checked after the
        // loop can only come from receive.
        for (int button : new int[]{R.id.cancel_btn, R.id.receive_btn}) {
            send(16, 0);
            // On the second pass the earlier dialog is already dismissed, so the showing check
            // passes only for the newly shown one.
            assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MemberRewardDialog && ShadowDialog.getLatestDialog().isShowing()));
            Dialog reward = ShadowDialog.getLatestDialog();
            TestHost.tap(reward.findViewById(button));
            // Either button closes the dialog.
            assertFalse(reward.isShowing());
        }
        Intent prizes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyPrizeActivity.class.getName(), prizes.getComponent().getClassName());
    }

    @Test
    public void anOpenedNotificationOpensTheScreenItsTypeNames() {
        Intent audio = open(2, 7);
        assertEquals(AudioPlayingActivity.class.getName(), audio.getComponent().getClassName());
        // Besides the id, which carries the objectId 7, the audio screen gets the fixed values
        // type 1 and placeType 15.
        assertEquals(7L, audio.getLongExtra("id", 0));
        assertEquals(1, audio.getIntExtra("type", -1));
        assertEquals(15, audio.getIntExtra("placeType", 0));
        assertEquals(VideoDetailActivity.class.getName(), open(3, 1).getComponent().getClassName());
        assertEquals(MyAppointActivity.class.getName(), open(4, 0).getComponent().getClassName());
        assertEquals(ActivityDetailActivity.class.getName(), open(5, 1).getComponent().getClassName());
        assertEquals(FriendCircleDetailActivity.class.getName(), open(8, 1).getComponent().getClassName());
        Intent message = open(11, 4);
        assertEquals(MsgDetailActivity.class.getName(), message.getComponent().getClassName());
        // For this type the objectId arrives as the "privateId" extra, not as "id".
        assertEquals(4L, message.getLongExtra("privateId", 0));
        assertEquals(NoticeDetailActivity.class.getName(), open(15, 1).getComponent().getClassName());
        assertEquals(OtherActivity.class.getName(), open(13, 2).getComponent().getClassName());
    }
}
