/*
 * Drives the other-user profile screen with user 3 logged in. It first checks that the tabs differ
 * between user 1's and user 2's profiles. Then, on user 2's profile, it follows, shares to the
 * WeChat moments target and sends a chat message, checking each effect in the backend store.
 * open() builds the activity and waits until its tab adapter exists, and tabs() reads the tab
 * names from that adapter, so tabs() is only called on a screen returned by open().
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.SendMsgActivity;
import cn.dormevia.feng.bean.TabBean;
import cn.dormevia.feng.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {

    /**
     * The profile id goes in as the "id" long extra. The wait is needed because the adapter is set
     * only after the profile loads, and asserting on the wait's result fails the test if that
     * never happens.
     */
    static OtherActivity open(long id) {
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, new Intent().putExtra("id", id)).setup().get();
        assertTrue(TestHost.waitFor(() -> other.getTabAdapter() != null));
        return other;
    }

    private static List<String> tabs(OtherActivity other) {
        List<String> names = new ArrayList<>();
        for (TabBean tab : other.getTabAdapter().getData()) names.add(tab.getName());
        return names;
    }

    @Test
    public void tabsFollowTheFlagsAndFollowChatWork() {
        TestHost.login(3);
        OtherActivity actor = open(1);
        // User 1's tab list and user 2's tab list differ, so the tabs come from the loaded
        // profile, not from a fixed layout.
        assertEquals("[关于TA, 经典唱段, 跨界之音, 朋友圈, 直播, 合唱, 合拍]", tabs(actor).toString());
        assertEquals("梅兰", ((TextView) actor.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("[关于TA, 朋友圈, 作品, 合唱, 合拍]", tabs(open(2)).toString());

        OtherActivity fan = open(2);
        TextView follow = fan.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        TestHost.tap(follow);
        assertTrue(TestHost.waitFor(() -> "已关注".equals(follow.getText().toString())));
        // Leaving the screen hands the follow state back as the "isFollow" result extra, which is
        // 1 once the user is followed.
        fan.onBackPressed();
        assertEquals(1, shadowOf(fan).getResultIntent().getIntExtra("isFollow", 0));
        assertTrue(TestHost.backend().store().has("follows", 3, 0, 2));

        ((MyApplication) RuntimeEnvironment.getApplication()).init();
        WXEntryActivity.objectId = -1;
        TestHost.tap(fan.findViewById(R.id.ll_share));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pyq).performClick();
        assertEquals(2, WXEntryActivity.objectId);

        TestHost.tap(fan.findViewById(R.id.tv_chat));
        Intent chat = shadowOf(fan).getNextStartedActivity();
        SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class, chat).setup().get();
        List<Map<String, Object>> msgs = TestHost.backend().store().t("msgs");
        int before = msgs.size();
        // A tap with an empty input must add no message; the count is compared after settle(), so
        // the tap has had time to act.
        TestHost.tap(send.findViewById(R.id.tv_publish));
        TestHost.settle();
        assertEquals(before, msgs.size());
        ((EditText) send.findViewById(R.id.et_input)).setText("您好");
        TestHost.tap(send.findViewById(R.id.tv_publish));
        // The new message is stored at index before, with the typed text and the profile's user id
        // as receiverId.
        assertTrue(TestHost.waitFor(() -> msgs.size() == before + 1));
        assertEquals("您好", msgs.get(before).get("content"));
        assertEquals(2L, ((Number) msgs.get(before).get("receiverId")).longValue());
    }
}
