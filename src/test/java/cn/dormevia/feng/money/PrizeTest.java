/*
 * Runs the prize list end to end under Robolectric. openPrize waits for a named prize to appear in
 * MyPrizeActivity, taps that row's button and returns the Intent the tap started, and each test
 * then builds that Intent into the next screen. The goods test fills the address form one field at
 * a time, checking each validation toast, and then reopens the same prize to see the saved
 * shipping details. The membership test adds its own prize row to the backend store, follows it
 * into JsWebActivity and starts a payment through the page's JavaScript bridge. Each test puts
 * back the store rows it changed before it ends.
 */
package cn.dormevia.feng.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.JsWebActivity;
import cn.dormevia.feng.activity.MyPrizeActivity;
import cn.dormevia.feng.activity.PrizeAddressActivity;

@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

    /**
     * Scans only the rows the RecyclerView currently has as children, and clicks tv_btn on each
     * one whose texts contain the name. If no row matches, nothing is started, the method returns
     * null, and the caller fails on getComponent.
     */
    static Intent openPrize(Activity prizes, String name) {
        // The wait is asserted, so a list that never loads fails here rather than at a later null
        // Intent.
        assertTrue(TestHost.waitFor(() -> BalanceTest.shown(prizes).contains(name)));
        RecyclerView rv = prizes.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (TestHost.texts(rv.getChildAt(i)).contains(name)) rv.getChildAt(i).findViewById(R.id.tv_btn).performClick();
        }
        // getNextStartedActivity removes the Intent it returns, so a later call will not see this
        // start again.
        return shadowOf(prizes).getNextStartedActivity();
    }

    @Test
    public void aGoodsPrizeTakesTheAddressOnceThenShowsTheShipping() {
        TestHost.login(2);
        Intent open = openPrize(Robolectric.buildActivity(MyPrizeActivity.class).setup().get(), "戏曲脸谱摆件");
        // No address has been saved for this prize yet, so the tap opens PrizeAddressActivity.
        assertEquals(PrizeAddressActivity.class.getName(), open.getComponent().getClassName());
        Activity address = Robolectric.buildActivity(PrizeAddressActivity.class, open).setup().get();
        // The form is saved while empty, then with only the name filled. The toasts must come in
        // that order, so the form checks the name before the address.
        TestHost.tap(address.findViewById(R.id.tv_save));
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_name)).setText("王小二");
        TestHost.tap(address.findViewById(R.id.tv_save));
        assertEquals("请输入详细收货地址", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_address)).setText("上海市黄浦区1号");
        ((EditText) address.findViewById(R.id.et_mobile)).setText("13800000002");
        TestHost.tap(address.findViewById(R.id.tv_save));
        // The save asks for confirmation first. The activity finishing after the reply is the only
        // sign the test takes that the save succeeded.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(address::isFinishing));

        // The same prize opens the same activity again, and this time the activity shows the saved
        // name and address and a text starting with "PZ".
        Intent shipped = openPrize(Robolectric.buildActivity(MyPrizeActivity.class).setup().get(), "戏曲脸谱摆件");
        Activity shipping = Robolectric.buildActivity(PrizeAddressActivity.class, shipped).setup().get();
        List<String> texts = TestHost.texts(shipping.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("王小二") && texts.contains("上海市黄浦区1号")
                && texts.stream().anyMatch(t -> t.startsWith("PZ")));
        // Sets the prize row's state back to 0 so the address step comes back on later runs.
        TestHost.backend().store().get("prizes", 1).put("state", 0L);
    }

    @Test
    public void aMembershipPrizeOpensTheVipPageWithTheTokenAndItsPayEndsUnpaid() {
        TestHost.login(2);
        // The test relies on the store's add writing an "id" key into this same map, because that
        // id is read back from card further down.
        Map<String, Object> card = new HashMap<>();
        card.put("userId", 2L);
        card.put("type", 1L);
        card.put("name", "月度会员卡");
        card.put("endTime", "2030-12-31 23:59:59");
        card.put("state", 0L);
        TestHost.backend().store().add("prizes", card);
        Intent open = openPrize(Robolectric.buildActivity(MyPrizeActivity.class).setup().get(), "月度会员卡");
        assertEquals(JsWebActivity.class.getName(), open.getComponent().getClassName());
        // The URL has to carry the token of the logged-in user 2 at its very end.
        assertTrue(open.getStringExtra("url").endsWith("token=test-token-2"));

        JsWebActivity vip = Robolectric.buildActivity(JsWebActivity.class, open).setup().get();
        // Fetches the object that JsWebActivity registered on its WebView under the name
        // "android", which is the object the page script calls.
        Object page = shadowOf((WebView) vip.findViewById(R.id.web_view)).getJavascriptInterface("android");
        ((JsWebActivity.JsPay) page).pay(5, 2L, "30", ((Long) card.get("id")).intValue());
        assertTrue(TestHost.waitFor(PayTest::payDialogShown));
        PayTest.pay(R.id.ll_balance);
        // Paying from the balance is refused with the low-balance toast, yet an order is still
        // stored, holding the prize id and status 0.
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(card.get("id"), PayTest.lastOrder().get("prizeId"));
        assertEquals(0L, PayTest.lastOrder().get("status"));
        // Removes the row by the same map instance that the store's add was given.
        TestHost.backend().store().t("prizes").remove(card);
    }
}
