/*
 * Tests the tabs of another user's profile screen as viewed by user 3. shown forces a 1080 by 1920
 * measure and layout on a tab's list on every poll, so the RecyclerView creates and binds rows,
 * and returns the list once the given text appears. openFirst taps the first row or one of its
 * child views and returns the next started Intent; assertOpens checks the target screen and the id
 * extra. The second test checks that liking an audio in the player leaves the like flags of the
 * post and cross rows already shown unchanged.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daoting.lib_audio.media.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.audio.AudioPlayerTest;
import cn.dormevia.feng.bean.FriendCircleListBean;
import cn.dormevia.feng.bean.RecommendAudioBean;

@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {

    /** The tab's list, once it shows the text. */
    private static RecyclerView shown(Fragment tab, String text) {
        RecyclerView rv = tab.requireView().findViewById(R.id.rv);
        assertTrue(text, TestHost.waitFor(() -> {
            // Measure and layout run again on each poll, because the list's data may arrive after
            // an earlier pass.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return TestHost.texts(rv).contains(text);
        }));
        return rv;
    }

    /** Waits for the tab's list to show the text, then taps the given view of its first row. */
    private static Intent openFirst(OtherActivity other, Fragment tab, String text, int view) {
        View row = shown(tab, text).findViewHolderForAdapterPosition(0).itemView;
        // A view id of 0 means the row itself is tapped, as the live tab does.
        TestHost.tap(view == 0 ? row : row.findViewById(view));
        Intent next = shadowOf(other).getNextStartedActivity();
        assertTrue(text, next != null);
        return next;
    }

    private static void assertOpens(Intent next, String screen, long id) {
        assertEquals("cn.dormevia.feng.activity." + screen, next.getComponent().getClassName());
        // Live items carry liveId and the others carry id; either is read as a Number and compared
        // as a long.
        Object got = next.getExtras().get(next.hasExtra("liveId") ? "liveId" : "id");
        assertEquals(id, ((Number) got).longValue());
    }

    @Test
    public void eachTabListsTheUsersItemsAndOpensThem() {
        TestHost.login(3);
        // Audio 2 is assigned to user 1 in the store so that user's cross tab lists it, matching
        // the id 2 expected for that tab.
        TestHost.backend().store().get("audios", 2).put("userId", 1L);
        OtherActivity actor = OtherUserTest.open(1);
        // The about tab showing the profile text is the sign that the page data has loaded.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(actor.getAboutFragment().requireView()).contains("京剧青衣演员")));
        assertOpens(openFirst(actor, actor.getAudioFragment(), "海岛冰轮初转腾", R.id.ll_root), "AudioPlayingActivity", 1);
        assertOpens(openFirst(actor, actor.getCrossFragment(), "霸王别姬（跨界版）", R.id.ll_root), "AudioPlayingActivity", 2);
        assertOpens(openFirst(actor, actor.getFriendFragment(), "今晚长安大戏院，不见不散！", R.id.cl), "FriendCircleDetailActivity", 1);
        assertOpens(openFirst(actor, actor.getLiveFragment(), "梅兰专场（预告）", 0), "VideoDetailActivity", 1);
        assertOpens(openFirst(actor, actor.getRemoteAudioFragment(), "天涯歌女·合唱", R.id.cl), "RemoteSingActivity", 1);
        assertOpens(openFirst(actor, actor.getRemoteVideoFragment(), "合拍·智取威虎山", R.id.ll), "RemoteVideoActivity", 1);

        OtherActivity fan = OtherUserTest.open(2);
        // User 2's works tab first lists a work that opens its detail screen.
        assertOpens(openFirst(fan, fan.getWorkFragment(), "我的第一段清唱，请老师点评", R.id.cl_item), "MyWorkDetailActivity", 1);
        // Tapping the audio toggle on the works tab switches the list to audio works, which
        // openFirst then waits for.
        TestHost.tap(fan.getWorkFragment().requireView().findViewById(R.id.tv_audio));
        assertOpens(openFirst(fan, fan.getWorkFragment(), "游园·皂罗袍（清唱）", R.id.ll_root), "AudioPlayingActivity", 3);
    }

    @Test
    public void aLikeInThePlayerFromTheAudioTabLeavesTheTappedPostAndCrossRows() {
        TestHost.login(3);
        // The music service is prepared before the player screen is built, so playback can start.
        AudioPlayerTest.musicService();
        TestHost.backend().store().get("audios", 2).put("userId", 1L);
        OtherActivity actor = OtherUserTest.open(1);
        RecyclerView posts = shown(actor.getFriendFragment(), "今晚长安大戏院，不见不散！");
        // The share buttons of the first post row and the first cross row are tapped before moving
        // to the player.
        TestHost.tap(posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_share));
        RecyclerView cross = shown(actor.getCrossFragment(), "霸王别姬（跨界版）");
        TestHost.tap(cross.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_share));
        Intent play = openFirst(actor, actor.getAudioFragment(), "海岛冰轮初转腾", R.id.ll_root);
        AudioPlayingActivity player = Robolectric.buildActivity(AudioPlayingActivity.class, play).setup().get();
        assertTrue(TestHost.waitFor(() -> MusicPlayer.isPlaying()));
        TestHost.tap(player.findViewById(R.id.tv_give_the_thumbs_up));
        // The like from the player must be stored for audio 1 under type 1.
        assertTrue(TestHost.waitFor(() -> TestHost.backend().store().has("likes", 3, 1, 1)));
        TestHost.settle();
        // After settling, both the post row and the cross row must still show not liked (0).
        assertEquals(0, ((FriendCircleListBean.PageBean.RecordsBean) ((BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().get(0)).getIsLike());
        assertEquals(0, ((RecommendAudioBean.PageBean.RecordsBean) ((BaseQuickAdapter<?, ?>) cross.getAdapter()).getData().get(0)).getIsLike());
    }
}
