/*
 * Robolectric tests of the duet video screen. One checks its two participants, then comments,
 * likes, collects and shares. The other checks joining, which for user 3 ends at an unpaid payment
 * and for user 1 opens the mix recorder with the duet's video path. setUp prepares the backend and
 * sets NotManyTouch's last click time back so the first tap counts; unlike the audio tests, it
 * sets up no music service.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AlivcSvideoMixRecordActivity;
import cn.dormevia.feng.activity.RemoteVideoActivity;
import cn.dormevia.feng.tools.NotManyTouch;

@RunWith(RobolectricTestRunner.class)
public class DuetTest {

    @Before
    public void setUp() {
        TestHost.backend();
        ReflectionHelpers.setStaticField(NotManyTouch.class, "lastClickTime", -500L);
    }

    /**
     * Opens the duet screen for an id and returns once the participant list holds 2 entries.
     */
    private static RemoteVideoActivity duet(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteVideoActivity.class).putExtra("id", id);
        RemoteVideoActivity a = Robolectric.buildActivity(RemoteVideoActivity.class, intent).setup().get();
        RecyclerView people = a.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> people.getAdapter().getItemCount() == 2));
        return a;
    }

    @Test
    public void duetShowsParticipantsAndIsCommentedLikedCollectedShared() {
        TestHost.login(3);
        RemoteVideoActivity a = duet(1);
        assertEquals("合拍·智取威虎山", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        ((EditText) a.findViewById(R.id.et_comment)).setText("配合默契");
        AudioPlayerTest.tap(a.findViewById(R.id.iv_comment));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(a.findViewById(R.id.rv_comment)).contains("配合默契")));
        // Duet relations are checked for user 3 with type 6 and object 1, each read before its tap
        // so either starting state passes.
        AudioPlayerTest.flips("likes", 3, 6, 1, () -> AudioPlayerTest.tap(a.findViewById(R.id.iv_praise)));
        AudioPlayerTest.flips("collections", 3, 6, 1, () -> AudioPlayerTest.tap(a.findViewById(R.id.iv_collect)));
        AudioPlayerTest.tap(a.findViewById(R.id.iv_share));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void joiningAnothersDuetEndsUnpaidAndTheOwnerRecordsOverIt() {
        TestHost.login(3);
        RemoteVideoActivity a = duet(1);
        AudioPlayerTest.tap(a.findViewById(R.id.tv_join));
        AudioPlayerTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        AudioPlayerTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay));
        assertTrue(TestHost.waitFor(() -> AudioPlayerTest.toast().contains("余额不足")));
        // A failed payment must start no activity.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // In the same test the login switches to user 1, whose tap on join starts an activity with
        // no dialog being tapped.
        TestHost.login(1);
        RemoteVideoActivity own = duet(1);
        AudioPlayerTest.tap(own.findViewById(R.id.tv_join));
        assertTrue(TestHost.waitFor(() -> shadowOf(own).peekNextStartedActivity() != null));
        Intent mix = shadowOf(own).getNextStartedActivity();
        assertEquals(AlivcSvideoMixRecordActivity.class.getName(), mix.getComponent().getClassName());
        AlivcSvideoMixRecordActivity record = Robolectric.buildActivity(AlivcSvideoMixRecordActivity.class, mix).setup().get();
        // The recorder's view tree must show the videoPath extra as the text of one of its views.
        assertTrue(TestHost.texts(record.getWindow().getDecorView()).contains(mix.getStringExtra("videoPath")));
    }
}
