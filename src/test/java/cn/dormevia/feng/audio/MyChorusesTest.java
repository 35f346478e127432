/*
 * Covers choruses in three parts: the user's own chorus list with its two tabs, the version picker
 * inside RemoteSingActivity, and the path from the main screen's mine page down to playback with
 * next and previous. RemoteSingActivity plays one version at a time and shows its singer in
 * tv_name. Each switch is therefore checked by waiting for playback plus the expected singer name.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.MineRemoteSingActivity;
import cn.dormevia.feng.activity.RemoteSingActivity;

import com.daoting.lib_audio.media.MusicPlayer;

@RunWith(RobolectricTestRunner.class)
public class MyChorusesTest {

    @Test
    public void rowsOfBothTabsAreLikedAndOpened() {
        TestHost.backend();
        TestHost.login(2);
        MineRemoteSingActivity a = Robolectric.buildActivity(MineRemoteSingActivity.class).setup().get();
        // User 2 has nothing on the tab shown at start, so the empty image is visible. Tapping
        // tv_join moves to the tab where the chorus they joined is listed.
        assertTrue(TestHost.waitFor(() -> a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));
        RecyclerView rv = a.findViewById(R.id.rv);
        AudioPlayerTest.tap(a.findViewById(R.id.tv_join));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(rv).contains("天涯歌女·合唱")));
        AudioPlayerTest.flips("likes", 2, 7, 2, () -> AudioPlayerTest.clickRow(rv, 0, R.id.iv_praise));
        // After the like, the row's count text reads 1.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(rv).contains("1")));
        AudioPlayerTest.clickRow(rv, 0, R.id.cl);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(RemoteSingActivity.class.getName(), open.getComponent().getClassName());
        // Rows on the joined tab open chorus 2, while user 1's published row below opens chorus 1.
        assertEquals(2L, open.getLongExtra("id", 0));

        TestHost.login(1);
        MineRemoteSingActivity own = Robolectric.buildActivity(MineRemoteSingActivity.class).setup().get();
        RecyclerView published = own.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(published).contains("天涯歌女·合唱")));
        AudioPlayerTest.clickRow(published, 0, R.id.cl);
        assertEquals(1L, shadowOf(own).getNextStartedActivity().getLongExtra("id", 0));
    }

    @Test
    public void aVersionPickedInTheVersionsListPlays() {
        TestHost.backend();
        TestHost.login(3);
        AudioPlayerTest.musicService();
        // Binding is done by hand here, because RemoteSingActivity is built directly from an
        // intent carrying id 1 and type 0 rather than reached through screens.
        MusicPlayer.bindToService(RuntimeEnvironment.getApplication(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteSingActivity.class).putExtra("id", 1L).putExtra("type", 0);
        RemoteSingActivity a = Robolectric.buildActivity(RemoteSingActivity.class, intent).setup().get();
        TextView singer = a.findViewById(R.id.tv_name);
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "梅兰".equals(singer.getText().toString())));
        AudioPlayerTest.tap(a.findViewById(R.id.tv_look));
        // The versions list opens as a DialogFragment, which the test finds by its tag once the
        // fragment manager holds it.
        assertTrue(TestHost.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("") != null));
        RecyclerView versions = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.rv);
        // Chorus 1 has two versions. Row 1 is the second version, and its singer replaces the
        // first one's name in tv_name.
        assertTrue(TestHost.waitFor(() -> versions.getAdapter().getItemCount() == 2));
        AudioPlayerTest.clickRow(versions, 1, R.id.root);
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "票友小王".equals(singer.getText().toString())));
        // Picking a version also dismisses the dialog, so the tag lookup turns null.
        assertTrue(TestHost.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("") == null));
    }

    @Test
    public void aChorusOpenedFromTheUserPageAtTheStartPlaysAndSkips() {
        TestHost.backend();
        TestHost.login(1);
        AudioPlayerTest.musicService();
        // The type extra "mine" opens MainActivity on its mine page, where ll_mine_sing leads to
        // the chorus list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "mine")).setup().get();
        TestHost.tap(main.findViewById(R.id.ll_mine_sing));
        MineRemoteSingActivity mine = Robolectric.buildActivity(MineRemoteSingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = mine.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(rv).contains("天涯歌女·合唱")));
        AudioPlayerTest.clickRow(rv, 0, R.id.cl);
        RemoteSingActivity a = Robolectric.buildActivity(RemoteSingActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView singer = a.findViewById(R.id.tv_name);
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "梅兰".equals(singer.getText().toString())));
        // iv_next moves to the second version's singer and iv_pre returns to the first, with
        // playback running after each switch.
        TestHost.tap(a.findViewById(R.id.iv_next));
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "票友小王".equals(singer.getText().toString())));
        TestHost.tap(a.findViewById(R.id.iv_pre));
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying() && "梅兰".equals(singer.getText().toString())));
    }
}
