/*
 * Checks the user's own audio lists: the classic arias screen and the crossover music screen. Each
 * test logs in as a seeded user, waits for the list to fill, and then works on row 0. It plays
 * that row in AudioPlayingActivity, flips its like, opens its comments and opens the share dialog.
 * A user whose first aria was rejected gets a dialog with the reason instead, and no new screen
 * opens.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioCommentActivity;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.MyClassicActivity;
import cn.dormevia.feng.activity.MyMusicActivity;

import com.daoting.lib_audio.media.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyAudiosTest {

    @Before
    public void setUp() {
        TestHost.backend();
        AudioPlayerTest.musicService();
    }

    /**
     * Waits until the adapter holds at least one row, so the row 0 clicks that follow have a row
     * to hit.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() > 0));
        return rv;
    }

    /**
     * Tapping a row's cl view starts the player. The intent is taken from the activity's queue and
     * built into a real AudioPlayingActivity. The wait passes only once playback runs and
     * tv_audio_title shows the expected name.
     */
    private static void playsRow(Activity a, RecyclerView rv, String name) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        AudioPlayerTest.clickRow(rv, 0, R.id.cl);
        Intent play = shadowOf(a).getNextStartedActivity();
        AudioPlayingActivity p = Robolectric.buildActivity(AudioPlayingActivity.class, play).setup().get();
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && name.equals(((TextView) p.findViewById(R.id.tv_audio_title)).getText().toString())));
    }

    @Test
    public void myClassicAriasPlayLikeCommentShareAndARejectedOneTellsWhy() {
        TestHost.login(1);
        MyClassicActivity a = Robolectric.buildActivity(MyClassicActivity.class).setup().get();
        RecyclerView rv = list(a);
        assertTrue(TestHost.texts(rv).contains("海岛冰轮初转腾"));
        playsRow(a, rv, "海岛冰轮初转腾");
        // The like arguments are the logged-in user followed by two numbers that differ per list:
        // 1 and 1 here, 2 and 2 for the crossover row. The crossover row's comment intent carries
        // type 2 and id 2, matching those two numbers.
        AudioPlayerTest.flips("likes", 1, 1, 1, () -> AudioPlayerTest.clickRow(rv, 0, R.id.iv_praise));
        AudioPlayerTest.clickRow(rv, 0, R.id.iv_comment);
        assertEquals(AudioCommentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AudioPlayerTest.clickRow(rv, 0, R.id.iv_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // User 3's list starts with a rejected aria. Tapping it shows the rejection reason in a
        // dialog, and the last assert checks that no activity is started.
        TestHost.login(3);
        MyClassicActivity mine = Robolectric.buildActivity(MyClassicActivity.class).setup().get();
        RecyclerView rejected = list(mine);
        AudioPlayerTest.clickRow(rejected, 0, R.id.cl);
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(why.getWindow().getDecorView()).contains("音质不清晰"));
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void myCrossoverAudiosPlayLikeAndShare() {
        TestHost.login(2);
        MyMusicActivity a = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        RecyclerView rv = list(a);
        playsRow(a, rv, "霸王别姬（跨界版）");
        AudioPlayerTest.flips("likes", 2, 2, 2, () -> AudioPlayerTest.clickRow(rv, 0, R.id.iv_praise));
        AudioPlayerTest.clickRow(rv, 0, R.id.iv_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myCrossoverAriaCommentIconOpensItsComments() {
        TestHost.login(2);
        MyMusicActivity a = Robolectric.buildActivity(MyMusicActivity.class).setup().get();
        AudioPlayerTest.clickRow(list(a), 0, R.id.iv_comment);
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(AudioCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(2, comments.getIntExtra("type", 0));
        assertEquals(2L, comments.getLongExtra("id", 0));
    }
}
