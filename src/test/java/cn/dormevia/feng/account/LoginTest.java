/*
 * Logs in through LoginActivity against the test backend, once by password and once by SMS code.
 * Each path first fails: a wrong password shows the error view and a wrong code toasts, and the
 * screen must stay open. Then it succeeds and finishes, leaving UserConfig with the user id and a
 * token the backend maps to that user. After the password login, the mine tab must open in place.
 */
package cn.dormevia.feng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.dormevia.feng.TestHost.tap;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LoginActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.tools.UserConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Taps as a user does, after a pause: the screens drop a tap within 500 ms of the last one. */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginStoresTheUserAndTheMineTabOpens() {
        TestHost.backend();
        // Agreement is set here, while the code-login test leaves it unset, so both states are
        // run.
        UserConfig.setAgree(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_psw, "654321");
        tap(login.findViewById(R.id.tv_login));
        View error = login.findViewById(R.id.tv_error);
        assertTrue(TestHost.waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertFalse(login.isFinishing());

        type(login, R.id.et_psw, "123456");
        tap(login.findViewById(R.id.tv_login));
        assertTrue(TestHost.waitFor(login::isFinishing));
        assertEquals(1L, UserConfig.getId());
        // The locally saved token must be a key in the backend token map that points at user 1.
        assertTrue(TestHost.backend().store().tokens.get(UserConfig.getToken()) == 1L);
        assertTrue(UserConfig.getUserHead().endsWith("files/avatar1.png"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.ll_mine));
        TestHost.settle();
        // No started activity means the mine tab did not send the signed-in user to login. The
        // fragment tagged mine must be visible instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
    }

    @Test
    public void smsCodeLoginCountsDownAndLogsIn() {
        TestHost.backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to code login. Tapping login with no number must toast before any request.
        tap(login.findViewById(R.id.tv_switch));
        tap(login.findViewById(R.id.tv_login));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "13800000003");
        TextView getCode = login.findViewById(R.id.tv_get_code);
        tap(getCode);
        assertTrue(TestHost.waitFor(() -> getCode.getText().toString().startsWith("已发送")));
        String code = TestHost.backend().store().smsCodes.get("13800000003");
        // Another tap while the count runs asks for no other code.
        TestHost.backend().store().smsCodes.remove("13800000003");
        tap(getCode);
        TestHost.settle();
        assertFalse(TestHost.backend().store().smsCodes.containsKey("13800000003"));
        TestHost.backend().store().smsCodes.put("13800000003", code);

        // Picks a code that never equals the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(login, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        tap(login.findViewById(R.id.tv_login));
        assertTrue(TestHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());

        type(login, R.id.et_code, code);
        tap(login.findViewById(R.id.tv_login));
        assertTrue(TestHost.waitFor(login::isFinishing));
        assertEquals(3L, UserConfig.getId());
        assertEquals(3L, (long) TestHost.backend().store().tokens.get(UserConfig.getToken()));
    }
}
