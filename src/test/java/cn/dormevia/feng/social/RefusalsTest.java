/*
 * Checks that requests the backend refuses show its message as a toast and change nothing in the
 * store. toast waits for the exact text and then resets ShadowToast, so that the next call cannot
 * match a toast from an earlier step. The cases are detail screens opened with id 99, a thread
 * that logged-in user 3 is not part of, and following yourself from the search results.
 */
package cn.dormevia.feng.social;

import static cn.dormevia.feng.social.MsgTest.m;
import static cn.dormevia.feng.social.MsgTest.row;
import static cn.dormevia.feng.social.MsgTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.activity.MsgDetailActivity;
import cn.dormevia.feng.activity.NoticeDetailActivity;
import standin.backend.Store;

/** The stand-in's refusals reach the user as its message, and change nothing. */
@RunWith(RobolectricTestRunner.class)
public class RefusalsTest {

    static void toast(String text) {
        assertTrue(text, TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        // Without this reset, a second identical message would pass at once on the old toast.
        ShadowToast.reset();
    }

    @Test
    public void unknownOrForeignItemsAreRefused() {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        Robolectric.buildActivity(NoticeDetailActivity.class, new Intent().putExtra("id", 99L)).setup();
        toast("内容不存在");
        Robolectric.buildActivity(ActivityDetailActivity.class, new Intent().putExtra("id", 99L)).setup();
        toast("内容不存在");

        // The thread is between users 1 and 2, while user 3 is the one logged in.
        Map<String, Object> t = s.add("threads", m("userA", 1L, "userB", 2L));
        s.add("msgs", m("privateId", t.get("id"), "senderId", 1L, "receiverId", 2L, "content", "私话", "isRead", 0L));
        Activity other = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent().putExtra("privateId", (Long) t.get("id"))).setup().get();
        toast("会话不存在");
        assertFalse(TestHost.texts(other.getWindow().getDecorView()).contains("私话"));
        ((EditText) other.findViewById(R.id.et_reply)).setText("插话");
        tap(other.findViewById(R.id.iv_comment));
        toast("会话不存在");
        // Exactly one message is still stored for the thread, so the refused reply was not saved.
        assertEquals(1, s.t("msgs").stream().filter(x -> t.get("id").equals(x.get("privateId"))).count());
    }

    @Test
    public void followingYourselfFromSearchIsRefused() {
        TestHost.login(3);
        Activity a = SearchTest.open();
        SearchTest.search(a, "戏迷阿李");
        // Tab 1 is searched for the logged-in user's own name, and its first row's button is
        // tapped.
        tap(row(SearchTest.tab(a, 1), 0).findViewById(R.id.tv_btn));
        toast("不能关注自己");
        assertFalse(TestHost.backend().store().has("follows", 3, 0, 3));
    }
}
