/*
 * Exercises several people lists through shared helpers. The helpers lay out a RecyclerView at
 * phone size, find a row by its visible text, tap filter rows and report which screen a tap
 * starts. Rows exist only after layout, so row() re-runs shown() on each poll until the text
 * appears. Follow state is checked twice: on the row's button text, and in the backend store's
 * "follows" table for user 3. opens() and row() are also used by RankTest.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.FamousActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.MyFollowActivity;
import cn.dormevia.feng.activity.NewJoinActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.PinkLifeActivity;
import cn.dormevia.feng.activity.RoleActivity;

@RunWith(RobolectricTestRunner.class)
public class PeopleListsTest {

    /** The shown rows of a list, laid out as on a phone screen. */
    static RecyclerView shown(Activity screen, int list) {
        return shown((RecyclerView) screen.findViewById(list));
    }

    static RecyclerView shown(RecyclerView rv) {
        // RecyclerView creates no child views until it is measured and laid out. Exact 1080 by
        // 1920 specs give it a fixed area, so only the rows that fit that area become children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The row of the list that shows the text, once the stand-in's answer has arrived. */
    static View row(Activity screen, int list, String text) {
        return row((RecyclerView) screen.findViewById(list), text);
    }

    static View row(RecyclerView list, String text) {
        // The one-slot array lets the lambda hand the matching row out, since a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        // The text is the assertion message, so a timeout names the row that never appeared. The
        // layout is redone on every poll because rows arrive only after the backend answers.
        assertTrue(text, TestHost.waitFor(() -> {
            RecyclerView rv = shown(list);
            for (int i = 0; i < rv.getChildCount(); i++)
                if (TestHost.texts(rv.getChildAt(i)).contains(text)) found[0] = rv.getChildAt(i);
            return found[0] != null;
        }));
        return found[0];
    }

    static void filter(Activity screen, int list, String name) {
        // Filter options are rows in their own lists, so tapping the row that shows the name
        // selects that filter before the list is read again.
        TestHost.tap(row(screen, list, name));
        TestHost.settle();
    }

    static String opens(Activity screen, View view) {
        TestHost.tap(view);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Returns the started activity's simple name and its "id" extra, or its "type" extra when
        // there is no id, for example "OtherActivity:2"; replaceAll drops everything up to the
        // last dot. A tap that starts nothing leaves next null, and the call then fails.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + next.getExtras().get(next.hasExtra("id") ? "id" : "type");
    }

    /** User 3 taps the follow button of the named row. */
    private static void follows(Activity screen, String name, String shows, long user, boolean on) {
        // Taps the row's tv_btn, waits for the rebuilt row to show the expected label, then checks
        // that the (3, 0, user) entry in "follows" exists exactly when on is true.
        TestHost.tap(row(screen, R.id.rv, name).findViewById(R.id.tv_btn));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(row(screen, R.id.rv, name)).contains(shows)));
        assertEquals(on, TestHost.backend().store().has("follows", 3, 0, user));
    }

    @Test
    public void famousFiltersByGenreAndBusinessAndFollows() {
        TestHost.login(3);
        FamousActivity famous = Robolectric.buildActivity(FamousActivity.class).setup().get();
        row(famous, R.id.rv, "票友小王");
        filter(famous, R.id.rv_text1, "京剧");
        // Choosing the first genre leaves the list empty and shows the empty image.
        assertTrue(TestHost.waitFor(() -> shown(famous, R.id.rv).getChildCount() == 0 && famous.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));
        filter(famous, R.id.rv_text1, "昆曲");
        filter(famous, R.id.rv_text2, "小生");
        follows(famous, "票友小王", "已关注", 2, true);
        assertEquals("OtherActivity:2", opens(famous, row(famous, R.id.rv, "票友小王")));
    }

    @Test
    public void roleFiltersByTheatreRefusesFollowingOneselfAndOwnAvatarOpensTheMineTab() {
        TestHost.login(1);
        RoleActivity role = Robolectric.buildActivity(RoleActivity.class).setup().get();
        row(role, R.id.rv, "梅兰");
        filter(role, R.id.rv_text3, "上海昆剧团");
        assertTrue(TestHost.waitFor(() -> shown(role, R.id.rv).getChildCount() == 0));
        filter(role, R.id.rv_text3, "国家京剧院");
        TestHost.tap(row(role, R.id.rv, "梅兰").findViewById(R.id.tv_btn));
        // User 1 taps follow on its own row. A toast refuses the follow and the button keeps its
        // unfollowed label.
        assertTrue(TestHost.waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestHost.texts(row(role, R.id.rv, "梅兰")).contains("+关注"));
        // Tapping one's own row opens the main screen with type "mine" instead of a profile.
        assertEquals("MainActivity:mine", opens(role, row(role, R.id.rv, "梅兰")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "mine")).setup().get();
        // The fragment is found by its "mine" tag, and the wait covers both its becoming visible
        // and the user's name loading into it.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(TestHost.waitFor(() -> mine.isVisible() && TestHost.texts(mine.requireView()).contains("梅兰")));
    }

    @Test
    public void followsNewJoinAndPinkLifeOpenUsersAndAFollowOnTheUsersPageShowsBackInTheList() {
        TestHost.login(3);
        MyFollowActivity mine = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        assertEquals("OtherActivity:1", opens(mine, row(mine, R.id.rv, "梅兰").findViewById(R.id.iv_user_head)));
        NewJoinActivity join = Robolectric.buildActivity(NewJoinActivity.class).setup().get();
        follows(join, "票友小王", "已关注", 2, true);
        TestHost.tap(row(join, R.id.rv, "票友小王").findViewById(R.id.cl));
        Intent page = shadowOf(join).getNextStartedActivity();
        OtherActivity wang = Robolectric.buildActivity(OtherActivity.class, page).setup().get();
        TextView follow = wang.findViewById(R.id.tv_follow);
        assertTrue(TestHost.waitFor(() -> "已关注".equals(follow.getText().toString())));
        TestHost.tap(follow);
        assertTrue(TestHost.waitFor(() -> "关注".equals(follow.getText().toString())));
        wang.onBackPressed();
        // The result from onBackPressed is passed to the list by hand with request code 200,
        // because separately built activities do not deliver results to each other. After that,
        // the row shows the unfollow made on the profile.
        shadowOf(join).receiveResult(page, 200, shadowOf(wang).getResultIntent());
        assertTrue(TestHost.texts(row(join, R.id.rv, "票友小王")).contains("+关注"));
        assertFalse(TestHost.backend().store().has("follows", 3, 0, 2));

        PinkLifeActivity pink = Robolectric.buildActivity(PinkLifeActivity.class).setup().get();
        // Here the row starts as followed, so follows() with false checks that the store entry is
        // removed.
        assertTrue(TestHost.texts(row(pink, R.id.rv, "梅兰")).contains("已关注"));
        follows(pink, "梅兰", "+关注", 1, false);
        assertEquals("OtherActivity:1", opens(pink, row(pink, R.id.rv, "梅兰").findViewById(R.id.iv_user_head)));
    }
}
