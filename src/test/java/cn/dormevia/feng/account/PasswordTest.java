/*
 * Covers registering, recovering a password and resetting it from settings, each by SMS code
 * against the test backend, plus the agreement links on the forget and reset screens. The helpers
 * logsIn, code and submit are shared by these flows. A new password is proven by a login that
 * succeeds, and the old one by a login that must fail.
 */
package cn.dormevia.feng.account;

import static cn.dormevia.feng.TestHost.tap;
import static cn.dormevia.feng.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AgreementActivity;
import cn.dormevia.feng.activity.ForgetActivity;
import cn.dormevia.feng.activity.LoginActivity;
import cn.dormevia.feng.activity.RegisterActivity;
import cn.dormevia.feng.activity.ResetPswActivity;
import cn.dormevia.feng.activity.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /** Logs in on the login screen; true when it closes, false when it shows the password error. */
    static boolean logsIn(String mobile, String password) {
        // Each call builds a fresh login screen, so several logins in one test share no screen
        // state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, mobile);
        type(login, R.id.et_psw, password);
        tap(login.findViewById(R.id.tv_login));
        View error = login.findViewById(R.id.tv_error);
        // Waits for either outcome, so a refused password returns false as soon as the error shows
        // instead of after ten seconds.
        assertTrue(TestHost.waitFor(() -> login.isFinishing() || error.getVisibility() == View.VISIBLE));
        return login.isFinishing();
    }

    /** Asks the code on this screen, waits for the countdown, and types the code the stand-in sent. */
    static void code(Activity a, String mobile) {
        TextView getCode = a.findViewById(R.id.tv_get_code);
        tap(getCode);
        // Waits for the label that marks the code as sent before reading the code from the
        // backend's sent-codes map.
        assertTrue(TestHost.waitFor(() -> getCode.getText().toString().startsWith("已发送")));
        type(a, R.id.et_code, TestHost.backend().store().smsCodes.get(mobile));
    }

    /**
     * Types the password and taps the view with id tv_register on whichever screen is passed. A
     * null toast skips the toast check, for submissions whose result arrives later.
     */
    static void submit(Activity a, String password, String toast) {
        type(a, R.id.et_psw, password);
        tap(a.findViewById(R.id.tv_register));
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksPasswordAndAgreementThenTheNewUserLogsIn() {
        TestHost.backend();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        tap(register.findViewById(R.id.tv_get_code));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_account, "13900000009");
        code(register, "13900000009");
        // Eight lowercase letters fail the character-class rule, and "Ab1" fails the 8 to 20
        // length rule. A valid password still needs the agreement box checked.
        submit(register, "abcdefgh", "密码必须包含大写字母、小写字母、数字、特殊符号的三种或三种以上");
        submit(register, "Ab1", "请设置8-20位密码");
        submit(register, "Abcdefg1", "请阅读并勾选协议");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        submit(register, "Abcdefg1", null);
        assertTrue(TestHost.waitFor(register::isFinishing));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new account is proven by a successful password login with the password just set.
        assertTrue(logsIn("13900000009", "Abcdefg1"));
    }

    @Test
    public void forgetSetsANewPasswordByCodeAndTheOldOneStops() {
        TestHost.backend();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.et_account, "13800000002");
        code(forget, "13800000002");
        submit(forget, "Abcdefg1", null);
        assertTrue(TestHost.waitFor(forget::isFinishing));
        // After recovery, the seeded password 123456 must fail and the new one must succeed.
        assertFalse(logsIn("13800000002", "123456"));
        assertTrue(logsIn("13800000002", "Abcdefg1"));
    }

    @Test
    public void resetFromSettingsSetsANewPasswordByCode() {
        TestHost.login(3);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("mobile", "13800000003")).setup().get();
        tap(settings.findViewById(R.id.ll_psw));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ResetPswActivity reset = Robolectric.buildActivity(ResetPswActivity.class, intent).setup().get();
        // The mobile passed through SettingActivity's extra must show masked, keeping the first
        // three and last four digits.
        assertEquals("138****0003", ((TextView) reset.findViewById(R.id.et_account)).getText().toString());
        // An empty password is refused with a toast before any code is requested.
        submit(reset, "", "请输入新密码");
        code(reset, "13800000003");
        submit(reset, "Xyz12345", null);
        assertTrue(TestHost.waitFor(reset::isFinishing));
        assertFalse(logsIn("13800000003", "123456"));
        assertTrue(logsIn("13800000003", "Xyz12345"));
    }

    @Test
    public void forgetAndResetAgreementLinksShowTheirTexts() {
        TestHost.login(3);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_forget));
        Activity forget = Robolectric.buildActivity(ForgetActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("mobile", "13800000003")).setup().get();
        tap(settings.findViewById(R.id.ll_psw));
        Activity reset = Robolectric.buildActivity(ResetPswActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        String terms = "使用本应用即表示同意本协议", privacy = "我们只收集提供服务所需的信息";
        // Each row pairs a screen, the link id to tap, and a phrase the loaded agreement page must
        // contain.
        Object[][] links = {{forget, R.id.tv_agreement, terms}, {forget, R.id.tv_privacy, privacy},
                {reset, R.id.tv_read_agreement, terms}, {reset, R.id.tv_read_policy, privacy}};
        for (Object[] link : links) {
            Activity a = (Activity) link[0];
            tap(a.findViewById((Integer) link[1]));
            // The started intent is replayed into AgreementActivity. Its WebView gets the text
            // through loadDataWithBaseURL, which the shadow records for the check below.
            WebView web = Robolectric.buildActivity(AgreementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get()
                    .findViewById(R.id.web_view);
            assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                    && shadowOf(web).getLastLoadDataWithBaseURL().data.contains((String) link[2])));
        }
    }
}
