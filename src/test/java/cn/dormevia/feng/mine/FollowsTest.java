/*
 * Tests user 1's follow and fan lists: unfollowing user 2 from the follow list and following user
 * 3 back from the fan list. Each change is checked both on the row's isFollow flag and in the
 * backend's follows relation. The helpers wait for the adapter to hold data, find a row by user id
 * instead of by position, and fire the row button through the adapter's child-click listener.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MyFansActivity;
import cn.dormevia.feng.activity.MyFollowActivity;
import cn.dormevia.feng.bean.HomeUserListBean;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, ?> rows(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 0));
        return (BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, ?>) rv.getAdapter();
    }

    /**
     * A linear search by id; if the user is absent, an AssertionError naming that user fails the
     * test.
     */
    private static int row(BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, ?> rows, long userId) {
        for (int i = 0; i < rows.getData().size(); i++) if (rows.getData().get(i).getId() == userId) return i;
        throw new AssertionError("no row for user " + userId);
    }

    private static void tapButton(Activity screen, BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, ?> rows, int position) {
        // A new, detached View carrying the button's id is passed to the listener, so no laid-out
        // view holder is needed as long as the listener only checks the view id.
        android.view.View button = new android.view.View(screen);
        button.setId(R.id.tv_btn);
        rows.getOnItemChildClickListener().onItemChildClick(rows, button, position);
    }

    @Test
    public void followsListUnfollowsAndFansListFollowsBack() {
        TestHost.login(1);
        MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, ?> followed = rows(follows);
        int two = row(followed, 2);
        tapButton(follows, followed, two);
        // The position is found once and reused, so the row at that index must be the same record
        // when the flag flips to 0.
        assertTrue(TestHost.waitFor(() -> followed.getData().get(two).getIsFollow() == 0));
        // Once the row shows unfollowed, the backend relation from user 1 to user 2 must be gone.
        assertFalse(TestHost.backend().store().has("follows", 1, 0, 2));

        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, ?> fan = rows(fans);
        int three = row(fan, 3);
        // User 3 starts as a fan whom user 1 does not follow back, so the button acts as a follow.
        assertEquals(0, fan.getData().get(three).getIsFollow());
        tapButton(fans, fan, three);
        assertTrue(TestHost.waitFor(() -> fan.getData().get(three).getIsFollow() == 1));
        // After the tap, the relation from user 1 to user 3 must exist in the backend.
        assertTrue(TestHost.backend().store().has("follows", 1, 0, 3));
    }
}
