/*
 * Exercises the likes and collections screens for user 3, each of which shows eight tabbed lists
 * of different content types. The arrays PAGES, TYPES, IDS, TEXTS, OPENS and HEARTS are read by
 * the same index i: the fragment name part, the store type code and item id marked for the user,
 * the row title, the screen the row opens and the like button's id. walk marks all eight items,
 * checks the tab count for both type extras, then on each tab waits for the resumed fragment,
 * checks what a row opens and taps its heart. A third test checks that unliking a post on another
 * screen leaves an already shown liked video row still marked liked.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.FriendCircleDetailActivity;
import cn.dormevia.feng.activity.MyCollectActivity;
import cn.dormevia.feng.activity.MyLikeActivity;
import cn.dormevia.feng.fragment.LikeVideoFragment;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class LikesCollectsTest {
    /**
     * These six arrays must stay the same length and in the same order, since walk reads all of
     * them by index from 0 to 7.
     */
    private static final String[] PAGES = {"Video", "Audio", "Cross", "Work", "RemoteSing", "RemoteVideo", "Friend", "Activity"};
    private static final int[] TYPES = {3, 1, 2, 9, 7, 6, 8, 5};
    private static final long[] IDS = {1, 1, 2, 3, 1, 1, 1, 1};
    private static final String[] TEXTS = {"贵妃醉酒", "海岛冰轮初转腾", "霸王别姬（跨界版）", "游园·皂罗袍（清唱）", "天涯歌女·合唱",
            "合拍·智取威虎山", "今晚长安大戏院，不见不散！", "京剧票友大赛"};
    private static final String[] OPENS = {"VideoDetailActivity", "AudioPlayingActivity", "AudioPlayingActivity", "AudioPlayingActivity",
            "RemoteSingActivity", "RemoteVideoActivity", "FriendCircleDetailActivity", "ActivityDetailActivity"};
    /**
     * Like button ids per tab; the last three tabs use other ids than iv_like.
     */
    private static final int[] HEARTS = {R.id.iv_like, R.id.iv_like, R.id.iv_like, R.id.iv_like, R.id.iv_like, R.id.iv_zan, R.id.iv_dz_btn, R.id.iv_zan};

    /** Walks the eight tabs: each lists what the user marked in the stand-in, opens it, and its heart reaches the stand-in. */
    private static void walk(Class<? extends AppCompatActivity> screen, String prefix, String rel, int[] open, boolean heartLikes) {
        TestHost.login(3);
        Store store = TestHost.backend().store();
        // Marks each of the eight items under the relation being tested, so every tab has exactly
        // the row the loop looks for.
        for (int i = 0; i < 8; i++) store.set(rel, 3, TYPES[i], IDS[i], true);
        // With type 0 the screen offers only four tabs; the rest of the method uses type 1, which
        // shows all eight.
        Activity hidden = Robolectric.buildActivity(screen, new Intent().putExtra("type", 0)).setup().get();
        assertEquals(4, ((TabLayout) hidden.findViewById(R.id.tabs)).getTabCount());

        AppCompatActivity shown = Robolectric.buildActivity(screen, new Intent().putExtra("type", 1)).setup().get();
        TabLayout tabs = shown.findViewById(R.id.tabs);
        assertEquals(8, tabs.getTabCount());
        for (int i = 0; i < 8; i++) {
            tabs.getTabAt(i).select();
            // The expected fragment class is prefix, page and Fragment joined, e.g. Like + Video +
            // Fragment gives LikeVideoFragment.
            String page = prefix + PAGES[i] + "Fragment";
            // A one-element array lets the lambda hand back the fragment it found.
            Fragment[] current = new Fragment[1];
            // Only a resumed fragment with the expected name counts, so a tab that is merely
            // created in the manager is not picked.
            assertTrue(page, TestHost.waitFor(() -> {
                for (Fragment f : shown.getSupportFragmentManager().getFragments())
                    if (f.isResumed() && f.getClass().getSimpleName().equals(page)) current[0] = f;
                return current[0] != null;
            }));
            RecyclerView rv = current[0].requireView().findViewById(R.id.rv);
            // The expected value is the screen name and the item id joined by a colon, e.g.
            // VideoDetailActivity:1 for tab 0.
            assertEquals(page, OPENS[i] + ":" + IDS[i], PeopleListsTest.opens(shown, PeopleListsTest.row(rv, TEXTS[i]).findViewById(open[i])));
            // heartLikes is the like state expected after the tap: false on the likes screen,
            // where the item was marked liked, and true on the collections screen.
            TestHost.tap(PeopleListsTest.row(rv, TEXTS[i]).findViewById(HEARTS[i]));
            // A final copy of i, because lambdas can only capture effectively final locals.
            int k = i;
            assertTrue(page, TestHost.waitFor(() -> store.has("likes", 3, TYPES[k], IDS[k]) == heartLikes));
        }
    }

    @Test
    public void myLikesListOpenAndUnlikeOnEachTab() {
        walk(MyLikeActivity.class, "Like", "likes",
                new int[]{R.id.iv_video, R.id.iv, R.id.iv_comment, R.id.iv, R.id.iv_play, R.id.ll, R.id.cl, R.id.cl_item}, false);
    }

    @Test
    public void myCollectionsListOpenAndLikeOnEachTab() {
        walk(MyCollectActivity.class, "Collect", "collections",
                new int[]{R.id.iv_video, R.id.iv, R.id.iv, R.id.iv_comment, R.id.iv_play, R.id.ll, R.id.cl, R.id.iv_video}, true);
    }

    @Test
    public void aLikeCountFromAnotherScreenLeavesTheTappedVideoRow() {
        TestHost.login(3);
        Store store = TestHost.backend().store();
        // Two likes are seeded: item 1 of type 3, the video type in TYPES, and item 2 of type 8,
        // the friend post type.
        store.set("likes", 3, 3, 1, true);
        store.set("likes", 3, 8, 2, true);
        AppCompatActivity mine = Robolectric.buildActivity(MyLikeActivity.class, new Intent().putExtra("type", 1)).setup().get();
        LikeVideoFragment[] videos = new LikeVideoFragment[1];
        // The video fragment counts once its view exists; it does not need to be resumed.
        assertTrue(TestHost.waitFor(() -> {
            for (Fragment f : mine.getSupportFragmentManager().getFragments())
                if (f instanceof LikeVideoFragment && f.getView() != null) videos[0] = (LikeVideoFragment) f;
            return videos[0] != null;
        }));
        RecyclerView rv = videos[0].requireView().findViewById(R.id.rv);
        // The more button of the liked video row is tapped before another screen changes a
        // different like.
        TestHost.tap(PeopleListsTest.row(rv, "贵妃醉酒").findViewById(R.id.iv_more));

        Intent open = new Intent(mine, FriendCircleDetailActivity.class).putExtra("id", 2L);
        Activity post = Robolectric.buildActivity(FriendCircleDetailActivity.class, open).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(post.getWindow().getDecorView()).contains("练功日常")));
        TestHost.tap(post.findViewById(R.id.iv_praise));
        // Tapping praise on post 2's detail screen must remove the type 8 like from the store.
        assertTrue(TestHost.waitFor(() -> !store.has("likes", 3, 8, 2)));
        TestHost.settle();
        // After settling, the first video row must still show liked (1), unaffected by the post's
        // change.
        assertEquals(1, videos[0].getAdapter().getData().get(0).getIsLike());
    }
}
