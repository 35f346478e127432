/*
 * Tests the circle feed and holds helpers that the other circle tests import: laidOut binds a
 * RecyclerView's rows, row builds store rows, next reads the app's next started intent, and
 * tenPosts seeds newer posts. One test pages the feed to reach post 1 and drives its like toggle,
 * picture browser, WeChat share and detail link. The other shields a post from the detail screen
 * and checks that the feed drops it but still loads the following page.
 */
package cn.dormevia.feng.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.dormevia.feng.TestHost.tap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.FriendCircleActivity;
import cn.dormevia.feng.activity.FriendCircleDetailActivity;
import cn.dormevia.feng.activity.ImageBrowseActivity;
import cn.dormevia.feng.adapter.FriendCircleAdapter;
import cn.dormevia.feng.bean.FriendCircleListBean;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.UserConfig;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendCircleTest {

    /**
     * Measuring at an exact 1080 by 20000 pixels and laying out binds as many rows as fit in that
     * tall area. This gives findViewByPosition and getChildAt real child views. Call it again
     * after the data changes to bind the new rows.
     */
    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv;
    }

    /**
     * Pairs alternating keys and values into a HashMap, so row("a", 1L, "b", 2L) gives {a=1, b=2}.
     * Keys must be Strings and the count must be even, or the cast or kv[i + 1] throws. A repeated
     * key keeps its last value.
     */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Returns the next intent the app started, without needing the activity that started it.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Ten newer posts by user 3, so that the feed's newest page is theirs. */
    static List<Map<String, Object>> tenPosts(Store s) {
        List<Map<String, Object>> extra = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            extra.add(s.add("posts", row("userId", 3L, "content", "日常" + i, "type", 0L,
                    "files", "", "indexPic", "", "videoType", 0L, "isPass", 1L, "reason", "")));
        }
        return extra;
    }

    @Test
    public void feedPagesLikesSharesOpensPicturesAndDetail() throws Exception {
        Store s = TestHost.backend().store();
        List<Map<String, Object>> extra = tenPosts(s);
        try {
            TestHost.login(3);
            Activity a = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
            RecyclerView rv = a.findViewById(R.id.rv);
            FriendCircleAdapter adapter = (FriendCircleAdapter) rv.getAdapter();
            // The first wait is for the newest page of ten. The list is then laid out so it
            // reaches its end and asks for more, and the second wait sees the next page.
            assertTrue(TestHost.waitFor(() -> adapter.getData().size() >= 10));
            laidOut(a, R.id.rv);
            assertTrue(TestHost.waitFor(() -> adapter.getData().size() > 10));
            laidOut(a, R.id.rv);
            int pos = -1;
            // Searches the feed for post 1. The last match wins, and a miss leaves pos at -1, so
            // get throws.
            for (int i = 0; i < adapter.getData().size(); i++) if (adapter.getData().get(i).getId() == 1) pos = i;
            FriendCircleListBean.PageBean.RecordsBean post = adapter.getData().get(pos);
            assertEquals("今晚长安大戏院，不见不散！", post.getContent());

            int likes = post.getLikeNumber();
            // iv_dz_btn likes the post and tv_dz_num unlikes it. The bean is updated in place, so
            // the waits read it directly: the count goes to likes + 1 and then back to likes.
            rv.getLayoutManager().findViewByPosition(pos).findViewById(R.id.iv_dz_btn).performClick();
            assertTrue(TestHost.waitFor(() -> post.getIsLike() == 1 && post.getLikeNumber() == likes + 1));
            laidOut(a, R.id.rv).getLayoutManager().findViewByPosition(pos).findViewById(R.id.tv_dz_num).performClick();
            assertTrue(TestHost.waitFor(() -> post.getIsLike() == 0 && post.getLikeNumber() == likes));

            RecyclerView pics = laidOut(a, R.id.rv).getLayoutManager().findViewByPosition(pos).findViewById(R.id.rv);
            // Tapping the second of the post's two pictures opens the browser on both images, with
            // the pager at index 1.
            pics.getChildAt(1).performClick();
            Intent browse = next();
            assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
            assertEquals(2, browse.getStringArrayListExtra("images").size());
            Activity b = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
            assertEquals(1, ((ViewPager) b.findViewById(R.id.vp_image)).getCurrentItem());

            laidOut(a, R.id.rv).getLayoutManager().findViewByPosition(pos).findViewById(R.id.iv_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            List<BaseReq> sent = new CopyOnWriteArrayList<>();
            // The app's WeChat API is swapped for a proxy that records sendReq requests and
            // answers TRUE to every other call.
            MyApplication.Companion.getApp().setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                    new Class<?>[]{IWXAPI.class}, (p, m, args) -> m.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : Boolean.TRUE));
            // ShareUtils' static utils field is cleared, so an instance cached there before the
            // proxy was set is not reused.
            Field shared = ShareUtils.class.getDeclaredField("utils");
            shared.setAccessible(true);
            shared.set(null, null);
            share.findViewById(R.id.ll_wx).performClick();
            assertTrue(TestHost.waitFor(() -> !sent.isEmpty()));
            assertEquals(post.getShareUrl(), ((WXWebpageObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject).webpageUrl);

            laidOut(a, R.id.rv).getLayoutManager().findViewByPosition(pos).performClick();
            Intent detail = next();
            assertEquals(FriendCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(1L, detail.getLongExtra("id", 0));
        } finally {
            s.t("posts").removeAll(extra);
        }
    }

    @Test
    public void shieldingKeepsEarlierIdsAndTheFeedPagesPastShieldedPosts() {
        Store s = TestHost.backend().store();
        List<Map<String, Object>> extra = tenPosts(s);
        try {
            TestHost.login(3);
            // Index 9 is the last of the ten added posts. Its id goes into the shield list first,
            // so the test can check that shielding post 2 appends to the list rather than
            // replacing it.
            String first = String.valueOf(extra.get(9).get("id"));
            UserConfig.setShield(first);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendCircleDetailActivity.class).putExtra("id", 2L);
            FragmentActivity d = Robolectric.buildActivity(FriendCircleDetailActivity.class, open).setup().get();
            assertTrue(TestHost.waitFor(() -> TestHost.texts(d.getWindow().getDecorView()).contains("练功日常")));
            tap(d.findViewById(R.id.iv_more));
            TestHost.settle();
            // The sheet opened by iv_more is taken as the first fragment. Tapping its photograph
            // item and confirming shields post 2.
            DialogFragment report = (DialogFragment) d.getSupportFragmentManager().getFragments().get(0);
            report.requireView().findViewById(R.id.photograph).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            assertEquals(first + ",2", UserConfig.getShield());

            // The newest page holds a shielded post, and the feed still asks for the next one.
            Activity a = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
            FriendCircleAdapter adapter = (FriendCircleAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter();
            // One of the ten seeded posts is shielded, so the first page shows 9. Laying out must
            // then still load the next page, which holds post 1.
            assertTrue(TestHost.waitFor(() -> adapter.getData().size() == 9));
            laidOut(a, R.id.rv);
            assertTrue(TestHost.waitFor(() -> adapter.getData().stream().anyMatch(p -> p.getId() == 1)));
        } finally {
            s.t("posts").removeAll(extra);
        }
    }
}
