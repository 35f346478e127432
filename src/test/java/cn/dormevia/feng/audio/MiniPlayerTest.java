/*
 * Drives the bottom mini player on the main screen end to end. AudioPlayerTest.open starts aria
 * playback, and the test checks that the bar shows the title and singer. It then toggles pause and
 * play, flips a like, and taps the bar to open the full player.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.fragment.QuickControlsFragment;

import com.daoting.lib_audio.media.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {

    @Test
    public void showsTheTrackPausesLikesAndOpensThePlayer() {
        TestHost.backend();
        TestHost.login(3);
        AudioPlayerTest.musicService();
        // Clears QuickControlsFragment's static fragment field before MainActivity is built, so
        // whatever an earlier test left there is not reused for this activity's bar.
        ReflectionHelpers.setStaticField(QuickControlsFragment.class, "fragment", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioPlayerTest.open(1, 0);
        assertTrue(TestHost.waitFor(MusicPlayer::isPlaying));

        View bar = main.getSupportFragmentManager().findFragmentById(R.id.fl_bottom).getView();
        TextView title = bar.findViewById(R.id.playbar_info);
        assertTrue(TestHost.waitFor(() -> "海岛冰轮初转腾".equals(title.getText().toString())));
        assertEquals("梅兰", ((TextView) bar.findViewById(R.id.playbar_singer)).getText().toString());

        // Each tap on play_control toggles playback, and the two waits check that it stops and
        // then runs again.
        AudioPlayerTest.tap(bar.findViewById(R.id.play_control));
        assertTrue(TestHost.waitFor(() -> !MusicPlayer.isPlaying()));
        AudioPlayerTest.tap(bar.findViewById(R.id.play_control));
        assertTrue(TestHost.waitFor(MusicPlayer::isPlaying));

        // The first number after the table name is the logged-in user, 3, as in the other audio
        // tests.
        AudioPlayerTest.flips("likes", 3, 1, 1, () -> AudioPlayerTest.tap(bar.findViewById(R.id.play_like)));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        AudioPlayerTest.tap(bar);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioPlayingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(100, open.getIntExtra("source", -1));
    }
}
