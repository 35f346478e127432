/*
 * Tests withdrawal and balance display against the user balance in the backend store. Each test
 * sets the balance directly in the store, and tests that raise it put 0 back at the end, so later
 * tests sharing the store start from zero. shown() lays out the list and returns every text in the
 * window, so list records can be searched. PayTest also uses shown() for its recharge list.
 */
package cn.dormevia.feng.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.dormevia.feng.TestHost.tap;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.BalanceActivity;
import cn.dormevia.feng.activity.WithdrawActivity;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /** A tap as a user makes it, after the previous one (the screens drop taps within 500 ms of another). */
    static List<String> shown(Activity activity) {
        // Measures the list 1080 wide and up to 4000 high, so all records (not only one screen's
        // worth) become child views before the window's texts are collected.
        RecyclerView rv = activity.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return TestHost.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void withdrawReachesTheBackendAndTheBalanceShowsItsRecord() {
        TestHost.login(1);
        TestHost.backend().store().user(1).put("balance", 500L);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The balance label fills in asynchronously, hence the wait.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(withdraw.findViewById(R.id.tv_balance)).contains("可提现余额：500")));
        ((EditText) withdraw.findViewById(R.id.et_input)).setText("12.5");
        ((EditText) withdraw.findViewById(R.id.et_bank)).setText("alice@pay");
        tap(withdraw.findViewById(R.id.tv_withdraw));
        assertTrue(TestHost.waitFor(withdraw::isFinishing));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // Withdrawing 12.5 from 500 leaves 487.5 shown. The record shows -12.5, the entered
        // account and a pending state.
        assertTrue(TestHost.waitFor(() -> shown(balance).contains("487.5")));
        List<String> texts = shown(balance);
        assertTrue(texts.toString(), texts.contains("-12.5") && texts.contains("支付宝:alice@pay") && texts.contains("处理中"));
        TestHost.backend().store().user(1).put("balance", 0L);
    }

    @Test
    public void balancesAboveTenThousandShowInTenThousandsRoundedHalfUp() {
        TestHost.login(1);
        TestHost.backend().store().user(1).put("balance", 10050L);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // 10050 is 1.005 ten-thousands and is shown as "1.01 w", so a half rounds up.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(withdraw.findViewById(R.id.tv_balance)).contains("可提现余额：1.01 w")));
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(balance.findViewById(R.id.tv_balance)).contains("1.01 w")));
        TestHost.backend().store().user(1).put("balance", 0L);
    }

    @Test
    public void withdrawKeepsTheAmountRulesAndTheBackendRefusesMoreThanTheBalance() {
        TestHost.login(3);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        EditText amount = withdraw.findViewById(R.id.et_input);
        EditText account = withdraw.findViewById(R.id.et_bank);
        View send = withdraw.findViewById(R.id.tv_withdraw);
        tap(send);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // The field keeps at most two decimals, so 3.456 becomes 3.45, and "05" is cut back to
        // "0".
        amount.setText("3.456");
        assertEquals("3.45", amount.getText().toString());
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        // "3." gets past the empty-amount check, so the next complaint is about the missing
        // account.
        amount.setText("3.");
        tap(send);
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        tap(withdraw.findViewById(R.id.cl_bank));
        account.setText("6222000011112222");
        tap(send);
        // Once an account is set, "3." is rejected as a malformed amount.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("3.45");
        tap(send);
        // User 3 has no balance, so the backend refuses and the screen stays open.
        assertTrue(TestHost.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(withdraw.isFinishing());
    }
}
