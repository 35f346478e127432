/*
 * Drives the account screens against the test backend after TestHost.login signs in a seeded user.
 * The flows are changing the bound mobile by SMS code, the WeChat answers in WXEntryActivity,
 * logout, account deletion gated by the backend balance, and the two permission buttons. Most
 * tests check both the screen and the backend store. Taps go through TestHost.tap, so the static
 * double-tap filter never drops a second tap.
 */
package cn.dormevia.feng.account;

import static cn.dormevia.feng.TestHost.tap;
import static cn.dormevia.feng.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AccountSettingActivity;
import cn.dormevia.feng.activity.BindMobileActivity;
import cn.dormevia.feng.activity.LoginActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.PermissionActivity;
import cn.dormevia.feng.activity.SettingActivity;
import cn.dormevia.feng.service.event.BindWxEvent;
import cn.dormevia.feng.tools.UserConfig;
import cn.dormevia.feng.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new instance for each test, so this is the same application TestHost.backend
     * compares against to decide on a reset.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Consumes the next queued start, so two calls read two different starts. With nothing queued,
     * the chained getComponent call throws.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Assumes the latest dialog is the confirmation the previous tap just opened, and accepts it
     * through its ok button.
     */
    private static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
    }

    @Test
    public void changeMobileFromAccountSettingsByCode() {
        TestHost.login(3);
        UserConfig.setMobile("13800000003");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        TextView mobileRow = account.findViewById(R.id.tv_bind_mobile);
        assertTrue(TestHost.waitFor(() -> "更换绑定手机号".contentEquals(mobileRow.getText())));
        tap(account.findViewById(R.id.ll_mobile));
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals("完成绑定", ((TextView) bind.findViewById(R.id.btn_register)).getText().toString());
        // A seven-digit number must be refused with a toast before any code request. The
        // eleven-digit number is sent next.
        type(bind, R.id.edt_mobile, "1390000");
        tap(bind.findViewById(R.id.tv_yzm));
        assertEquals("输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.edt_mobile, "13900000003");
        tap(bind.findViewById(R.id.tv_yzm));
        TextView getCode = bind.findViewById(R.id.tv_yzm);
        assertTrue(TestHost.waitFor(() -> getCode.getText().toString().startsWith("已发送")));
        // The code is read from the backend's record of codes sent to that number, so the test
        // needs no fixed value.
        type(bind, R.id.et_yzm, TestHost.backend().store().smsCodes.get("13900000003"));
        tap(bind.findViewById(R.id.btn_register));
        assertTrue(TestHost.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), started());
        // Reading the backend user proves the new mobile was saved there, not only shown on
        // screen.
        assertEquals("13900000003", TestHost.backend().store().user(3).get("mobile"));
    }

    @Test
    public void weChatAnswerRunsLoginAndBindPaths() {
        TestHost.login(2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        // A denied answer must toast and finish the entry activity at once.
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(denied);
        assertEquals("授权被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());

        String token = UserConfig.getToken();
        WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-code";
        // With this state and code, the answer must leave the already saved token unchanged after
        // settling and still finish.
        ok.state = "theatre_feng_login";
        login.onResp(ok);
        TestHost.settle();
        assertEquals(token, UserConfig.getToken());
        assertTrue(login.isFinishing());

        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        TextView bound = account.findViewById(R.id.tv_bind);
        assertTrue(TestHost.waitFor(() -> "未绑定".contentEquals(bound.getText())));
        // The bind result arrives as an event on the default bus. The account screen must handle
        // it, store the open id on backend user 2 and relabel the row.
        EventBus.getDefault().post(new BindWxEvent("union-2", "open-2"));
        assertTrue(TestHost.waitFor(() -> "已绑定".contentEquals(bound.getText())));
        assertEquals("open-2", TestHost.backend().store().user(2).get("openId"));
    }

    @Test
    public void logoutClearsTheTokenAndOpensLogin() {
        TestHost.login(1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.tv_logout));
        // The token check and the start check run straight after the confirm tap, with no wait
        // between.
        confirm();
        assertEquals("", UserConfig.getToken());
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void deleteAccountNeedsZeroBalanceThenTheAccountIsGone() {
        TestHost.login(2);
        Map<String, Object> user = TestHost.backend().store().user(2);
        // A balance of 500 must block deletion with a toast and keep the token. The same map is
        // set to 0 below for the second attempt.
        user.put("balance", 500L);
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        tap(account.findViewById(R.id.ll_logoff));
        confirm();
        assertTrue(TestHost.waitFor(() -> "您当前账号财产未结清，不能进行此操作".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(UserConfig.getToken().isEmpty());

        // This edits the map the backend itself returned, and the next deletion request must see
        // the zero balance.
        user.put("balance", 0L);
        tap(account.findViewById(R.id.ll_logoff));
        confirm();
        assertTrue(TestHost.waitFor(() -> UserConfig.getToken().isEmpty()));
        assertEquals(LoginActivity.class.getName(), started());
        // Deletion is confirmed on the backend: looking up the seeded mobile again must find no
        // user.
        assertNull(TestHost.backend().store().userByMobile("13800000002"));
    }

    @Test
    public void permissionButtonsReturnOkOrCloseTheApp() {
        TestHost.login(3);
        // MainActivity is built first so the exit button can be seen to finish it as well as the
        // permission screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        tap(permission.findViewById(R.id.view_btn));
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        assertTrue(permission.isFinishing());
        assertFalse(main.isFinishing());

        Activity exit = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        tap(exit.findViewById(R.id.view_btn1));
        assertTrue(exit.isFinishing());
        assertTrue(main.isFinishing());
    }
}
