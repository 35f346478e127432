/*
 * Robolectric tests of chorus recordings. They cover playing one, with like, collection, share,
 * comment and its versions list, and joining, which asks for payment and opens the recorder only
 * once paid. They also follow the path from picking an accompaniment through recording, publishing
 * and listing to playback of the uploaded file, and the paging of the accompaniment list. setUp
 * reuses AudioPlayerTest's music service wiring, binds MusicPlayer and grants storage and
 * record-audio permissions. Backend records are read and changed through TestHost's store, for
 * instance user 3's balance during a test.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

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
import cn.dormevia.feng.activity.AudioCommentActivity;
import cn.dormevia.feng.activity.ChooseSongActivity;
import cn.dormevia.feng.activity.MakeSingActivity;
import cn.dormevia.feng.activity.MineRemoteSingActivity;
import cn.dormevia.feng.activity.PublishRemoteSingActivity;
import cn.dormevia.feng.activity.RemoteSingActivity;
import cn.dormevia.feng.adapter.ChooseSongAdapter;

import com.daoting.lib_audio.media.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChorusTest {

    @Before
    public void setUp() {
        TestHost.backend();
        AudioPlayerTest.musicService();
        // Binding here connects MusicPlayer to the MediaService that musicService registered,
        // before any activity needs playback.
        MusicPlayer.bindToService(RuntimeEnvironment.getApplication(), null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
    }

    /**
     * Returns only once playback has started and the name view shows the chorus title, so callers
     * begin on a loaded, playing screen.
     */
    private static RemoteSingActivity chorus(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteSingActivity.class).putExtra("id", id).putExtra("type", 0);
        RemoteSingActivity a = Robolectric.buildActivity(RemoteSingActivity.class, intent).setup().get();
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "天涯歌女·合唱".equals(((TextView) a.findViewById(R.id.tv_sing_name)).getText().toString())));
        return a;
    }

    /**
     * Takes the next started intent off the activity's queue; a further call yields the one after,
     * or null.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void chorusPlaysAndIsLikedCollectedSharedCommentedWithItsVersions() {
        TestHost.login(3);
        RemoteSingActivity a = chorus(1);
        // The chorus is already playing, so this tap pauses it.
        AudioPlayerTest.tap(a.findViewById(R.id.sing_playing_play));
        assertFalse(MusicPlayer.isPlaying());
        // Chorus relations are checked for user 3 with type 7 and object 1, each read before its
        // tap so either starting state passes.
        AudioPlayerTest.flips("likes", 3, 7, 1, () -> AudioPlayerTest.tap(a.findViewById(R.id.iv_praise)));
        AudioPlayerTest.flips("collections", 3, 7, 1, () -> AudioPlayerTest.tap(a.findViewById(R.id.iv_collect)));
        AudioPlayerTest.tap(a.findViewById(R.id.iv_share));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AudioPlayerTest.tap(a.findViewById(R.id.iv_comment));
        assertEquals(AudioCommentActivity.class.getName(), next(a).getComponent().getClassName());

        AudioPlayerTest.tap(a.findViewById(R.id.tv_look));
        // The versions list is a DialogFragment found by the tag it is added with; it shows once
        // its adapter holds 2 versions.
        assertTrue(TestHost.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("") != null));
        DialogFragment versions = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
        RecyclerView rv = versions.getView().findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 2));
    }

    @Test
    public void joiningIsPaidAndOpensTheRecorderOnlyOncePaid() {
        TestHost.login(3);
        RemoteSingActivity a = chorus(2);
        // In round 0 the payment fails for lack of balance and must start no activity. Raising
        // user 3's balance to 500 lets round 1 pay and open MakeSingActivity for chorus 2.
        for (int round = 0; round < 2; round++) {
            AudioPlayerTest.tap(a.findViewById(R.id.tv_join));
            assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
            AudioPlayerTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
            assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
            AudioPlayerTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay));
            if (round == 0) {
                assertTrue(TestHost.waitFor(() -> AudioPlayerTest.toast().contains("余额不足")));
                assertEquals(null, next(a));
                TestHost.backend().store().user(3).put("balance", 500L);
            }
        }
        // The wait peeks, so the intent stays queued for next() to take and check.
        assertTrue(TestHost.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent record = next(a);
        assertEquals(MakeSingActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(2L, record.getLongExtra("id", 0));
    }

    /**
     * The whole chorus path runs as user 3: a searched accompaniment is recorded, paused, reset,
     * recorded again and finished, then published, found in the user's list, played back with its
     * bytes compared, and removed from the list.
     */
    @Test
    public void pickedAccompanimentIsRecordedUploadedBlendedPublishedListedAndPlaysTheRecording() throws Exception {
        TestHost.login(3);
        ChooseSongActivity choose = Robolectric.buildActivity(ChooseSongActivity.class).setup().get();
        RecyclerView songs = choose.findViewById(R.id.rv);
        ((EditText) choose.findViewById(R.id.et_search)).setText("天涯");
        assertTrue(TestHost.waitFor(() -> songs.getAdapter().getItemCount() == 1));
        AudioPlayerTest.clickRow(songs, 0, R.id.tv_near);
        MakeSingActivity make = Robolectric.buildActivity(MakeSingActivity.class, next(choose)).setup().get();
        TextView state = make.findViewById(R.id.tv_play);
        AudioPlayerTest.tap(make.findViewById(R.id.ll_video));
        // The recording state shows in tv_play's label: the pause label after the first tap, the
        // continue label after the second, and the start label again after confirming
        // ll_recharge's dialog.
        assertTrue(TestHost.waitFor(() -> "暂停录音".equals(state.getText().toString())));
        TestHost.settle();
        AudioPlayerTest.tap(make.findViewById(R.id.ll_video));
        assertEquals("继续录音", state.getText().toString());
        AudioPlayerTest.tap(make.findViewById(R.id.ll_recharge));
        AudioPlayerTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertEquals("开始录音", state.getText().toString());
        AudioPlayerTest.tap(make.findViewById(R.id.ll_video));
        TestHost.settle();
        AudioPlayerTest.tap(make.findViewById(R.id.ll_finish));
        assertTrue(TestHost.waitFor(make::isFinishing));
        // The recorded bytes are kept so they can be compared with what the backend later serves
        // for the published chorus.
        byte[] recording = Files.readAllBytes(new File(make.getFilePath()).toPath());

        Intent publishIntent = next(make);
        assertEquals(PublishRemoteSingActivity.class.getName(), publishIntent.getComponent().getClassName());
        PublishRemoteSingActivity publish = Robolectric.buildActivity(PublishRemoteSingActivity.class, publishIntent).setup().get();
        ((EditText) publish.findViewById(R.id.et_name)).setText("我的天涯歌女");
        // Publishing waits until the activity's canPlay field, read by reflection, turns true.
        assertTrue(TestHost.waitFor(() -> (boolean) ReflectionHelpers.getField(publish, "canPlay")));
        AudioPlayerTest.tap(publish.findViewById(R.id.tv_publish));
        AudioPlayerTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
        assertTrue(TestHost.waitFor(publish::isFinishing));

        MineRemoteSingActivity mine = Robolectric.buildActivity(MineRemoteSingActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(mine.findViewById(R.id.rv)).contains("我的天涯歌女")));
        AudioPlayerTest.clickRow(mine.findViewById(R.id.rv), 0, R.id.cl);
        RemoteSingActivity played = Robolectric.buildActivity(RemoteSingActivity.class, next(mine)).setup().get();
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "我的天涯歌女".equals(((TextView) played.findViewById(R.id.tv_sing_name)).getText().toString())));
        // The path the service plays must serve exactly the recorded bytes, so the recording
        // survives upload, blending and publishing unchanged.
        assertArrayEquals(recording, AudioPlayerTest.served(MusicPlayer.mService.getPath()));
        // Tapping tv_join on the user's own list must remove the published entry from it.
        AudioPlayerTest.tap(mine.findViewById(R.id.tv_join));
        assertTrue(TestHost.waitFor(() -> !TestHost.texts(mine.findViewById(R.id.rv)).contains("我的天涯歌女")));
    }

    @Test
    public void theSongListPagesOnScrollingBeforeAnySongIsTapped() {
        // Ten renamed copies of accompaniment 1 are added, making 11 with the original. The list
        // must load all of them without any tap, its 40000 px layout being redone on each poll so
        // the end comes into view and the next page is requested.
        for (int i = 0; i < 10; i++) {
            java.util.Map<String, Object> song = new java.util.HashMap<>(TestHost.backend().store().get("accompaniments", 1));
            song.put("name", "伴奏" + i);
            TestHost.backend().store().add("accompaniments", song);
        }
        TestHost.login(3);
        ChooseSongActivity choose = Robolectric.buildActivity(ChooseSongActivity.class).setup().get();
        RecyclerView songs = choose.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> {
            songs.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(40000, android.view.View.MeasureSpec.EXACTLY));
            songs.layout(0, 0, 1080, 40000);
            return ((ChooseSongAdapter) songs.getAdapter()).getData().size() == 11;
        }));
    }
}
