/*
 * Follows a WeChat share from ActivityDetailActivity out to the SDK and back. PayTest.recordWeChat
 * returns a list that collects every request sent to the SDK. The ShareUtils singleton is cleared
 * first, so it is built again inside this test's environment. After the share dialog's WeChat
 * entry is tapped, the captured SendMessageToWX.Req is checked. A success response is then handed
 * to WXEntryActivity.onResp, and the shareLog table must gain a row holding the user, the type and
 * the object id.
 */
package cn.dormevia.feng.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aShareFromADetailReachesTheSdkAndItsAnswerIsLogged() throws Exception {
        TestHost.login(3);
        List<BaseReq> sent = PayTest.recordWeChat();
        // The static field is cleared by reflection before the detail screen is built, so that the
        // next instance is created during this test.
        Field shared = ShareUtils.class.getDeclaredField("utils");
        shared.setAccessible(true);
        shared.set(null, null); // ShareUtils reads "WeChat installed" once, when first built
        Activity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("id", 1L)).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(detail.getWindow().getDecorView()).contains("京剧票友大赛")));
        TestHost.tap(detail.findViewById(R.id.iv_share));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        // The request may be sent off the main thread, so the test waits for the recorded list to
        // fill.
        assertTrue(TestHost.waitFor(() -> !sent.isEmpty()));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // WXSceneSession is the SDK's scene for sending to a chat rather than to a moments feed.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("/share/"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of 0 is the SDK's success code, and only then is a share expected in the log.
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        List<Map<String, Object>> log = TestHost.backend().store().t("shareLog");
        assertTrue(TestHost.waitFor(() -> !log.isEmpty()));
        // Checks the last row, since the table may already hold older rows.
        Map<String, Object> row = log.get(log.size() - 1);
        assertEquals(Arrays.asList(3L, 5L, 1L), Arrays.asList(row.get("userId"), row.get("type"), row.get("objectId")));
    }
}
