/*
 * Tests the payment paths: recharge through WeChat and Alipay, buying locked items with the
 * balance, order pricing on the backend, and the WeChat pay callback. recordWeChat() replaces the
 * app's WeChat API with a proxy that records each sendReq argument, so tests can inspect the
 * PayReq the app built. payDialogShown() and pay() act on the latest dialog: pay() picks a payment
 * row and then taps pay. Orders are read from the store's "orders" table, newest last.
 */
package cn.dormevia.feng.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LiveMenuActivity;
import cn.dormevia.feng.activity.RechargeActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.activity.WebActivity;
import cn.dormevia.feng.bean.OrderResultBean;
import cn.dormevia.feng.http.RetrofitHelper;
import cn.dormevia.feng.request.CreateOrderParam;
import cn.dormevia.feng.service.event.WxPaySuccessEvent;
import cn.dormevia.feng.tools.CommonUtils;
import cn.dormevia.feng.wxapi.WXPayEntryActivity;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Records what the app hands to the WeChat SDK (then hands it on); answers as if WeChat were installed. */
    public static List<BaseReq> recordWeChat() {
        // A copy-on-write list, so requests added on another thread can be read safely by the test
        // thread.
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        MyApplication app = MyApplication.Companion.getApp();
        // init() runs only when no API exists yet; otherwise the existing API is wrapped.
        if (app.getApi() == null) {
            app.init(); // what the app runs once the privacy terms are agreed
        }
        IWXAPI real = app.getApi();
        // Every call is passed on to the real API except isWXAppInstalled, which answers true so
        // the app goes on to pay; sendReq arguments are recorded before being passed on.
        app.setApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, a) -> {
            if (m.getName().equals("sendReq")) sent.add((BaseReq) a[0]);
            return m.getName().equals("isWXAppInstalled") ? Boolean.TRUE : m.invoke(real, a);
        }));
        return sent;
    }

    static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = TestHost.backend().store().t("orders");
        // With an empty table, get(-1) throws.
        return orders.get(orders.size() - 1);
    }

    static boolean payDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The pay dialog is told apart from the confirm dialog by having btn_pay.
        return d != null && d.findViewById(R.id.btn_pay) != null;
    }

    static void pay(int way) {
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
    }

    @Test
    public void rechargeCreatesTheOrderHandsItToThePaymentSdksAndTheBalanceStays() {
        TestHost.login(3);
        List<BaseReq> sent = recordWeChat();
        Activity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> BalanceTest.shown(recharge).contains("300贝币")));
        assertEquals("¥6", TestHost.texts(recharge.findViewById(R.id.tv_price_money)).get(0));
        ((RecyclerView) recharge.findViewById(R.id.rv)).getChildAt(1).performClick();
        assertEquals("¥30", TestHost.texts(recharge.findViewById(R.id.tv_price_money)).get(0));

        TestHost.tap(recharge.findViewById(R.id.tv_recharge));
        pay(R.id.ll_wechat);
        assertTrue(TestHost.waitFor(() -> !sent.isEmpty()));
        Map<String, Object> order = lastOrder();
        // The prepay id is "prepay" plus the order number, and extData names the screen the
        // payment came from; objectId 102 is the chosen package, and status 0 means unpaid.
        assertEquals("prepay" + order.get("orderNo"), ((PayReq) sent.get(0)).prepayId);
        assertEquals("RechargeActivity", ((PayReq) sent.get(0)).extData);
        assertEquals(102L, order.get("objectId"));
        assertEquals(0L, order.get("status"));

        TestHost.tap(recharge.findViewById(R.id.tv_recharge));
        pay(R.id.ll_alipay);
        // The Alipay path fails here: the order is kept with payType 1 and status 0, and the
        // balance stays at 0.
        assertTrue(TestHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1L, lastOrder().get("payType"));
        assertEquals(0L, lastOrder().get("status"));
        assertEquals(0L, TestHost.backend().store().user(3).get("balance"));
    }

    @Test
    public void aPaidItemStaysLockedWithoutBalanceAndIsBoughtWithAGrantedOne() {
        TestHost.login(1);
        Store store = TestHost.backend().store();
        Activity web = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("html", "<p>长生殿</p>").putExtra("title", "长生殿").putExtra("isbuy", 0).putExtra("price", 80.0)
                .putExtra("payprice", 60.0).putExtra("vipprice", 40.0).putExtra("type", 5).putExtra("objectId", 4L)).setup().get();
        View buy = web.findViewById(R.id.tv_buy);
        // Same two-pass pattern as the chorus purchase: a zero balance keeps the buy button
        // visible, and 100 buys the item.
        for (long balance : new long[]{0, 100}) {
            store.user(1).put("balance", balance);
            TestHost.tap(buy);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            assertTrue(TestHost.waitFor(PayTest::payDialogShown));
            pay(R.id.ll_balance);
            if (balance == 0) {
                assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
                assertEquals(View.VISIBLE, buy.getVisibility());
            }
        }
        // A paid item hides the buy button, sets the order status to 1 and opens the video detail
        // screen.
        assertTrue(TestHost.waitFor(() -> buy.getVisibility() == View.GONE));
        assertEquals(1L, lastOrder().get("status"));
        assertTrue(TestHost.waitFor(() -> shadowOf(web).peekNextStartedActivity() != null));
        assertEquals(VideoDetailActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // The order and the balance are reset so the shared store is left as it was.
        store.t("orders").remove(lastOrder());
        store.user(1).put("balance", 0L);
    }

    static Observable<OrderResultBean> order(int type, long objectId, int payType, double amount) {
        CreateOrderParam param = new CreateOrderParam();
        param.setType(type);
        param.setObjectId(objectId);
        param.setPayType(payType);
        param.setTotalAmount(amount);
        // Turns the params into a request map and calls the app's own create-order API, returning
        // the Observable without subscribing to it.
        return RetrofitHelper.getInstance().getApiHelper().createOrder(CommonUtils.getMapParams(param));
    }

    @Test
    public void theStandInPricesAnOrderItselfAndTheAppsOwnAmountPasses() {
        TestHost.login(3);
        Store store = TestHost.backend().store();
        // ignoreElements().blockingGet() returns the error the call ends with. A zero amount, or
        // one that does not match the backend's price, is refused as "金额有误", and no order is
        // stored.
        assertEquals("金额有误", order(5, 2, 0, 0).ignoreElements().blockingGet().getMessage());
        assertEquals("金额有误", order(0, 101, 1, 1).ignoreElements().blockingGet().getMessage());
        assertTrue(store.t("orders").isEmpty());
        // An amount of 3 for type 5 and object 2 is accepted and appears in the pay data as
        // total_amount=3.
        assertTrue(order(5, 2, 1, 3).blockingFirst().getResult().getPayData().toString().contains("&total_amount=3&"));

        store.user(3).put("balance", 60L);
        Activity menu = Robolectric.buildActivity(LiveMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveMenuActivity.class).putExtra("id", 501L)).setup().get();
        TextView price = menu.findViewById(R.id.tv_price);
        // The menu shows a price of 60, equal to the balance set above, so the purchase takes the
        // balance to exactly 0.
        assertTrue(TestHost.waitFor(() -> "60购买".contentEquals(price.getText())));
        TestHost.tap(menu.findViewById(R.id.ll_buy));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(PayTest::payDialogShown));
        pay(R.id.ll_balance);
        assertTrue(TestHost.waitFor(() -> "已购买".contentEquals(price.getText())));
        assertEquals(1L, lastOrder().get("status"));
        assertEquals(0L, store.user(3).get("balance"));
    }

    public static class Events {
        /**
         * A copy-on-write list, since EventBus may deliver events on another thread.
         */
        final List<String> paid = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(WxPaySuccessEvent event) {
            paid.add(event.getType());
        }
    }

    @Test
    public void theWeChatPayAnswerBecomesItsEventOnlyOnSuccess() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // -2 is WeChat's user-cancel code; it gives a toast and no event, and the entry screen
        // finishes.
        resp.errCode = -2;
        resp.extData = "RechargeActivity";
        entry.onResp(resp);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(events.paid.isEmpty() && entry.isFinishing());

        resp.errCode = 0;
        // A fresh entry activity given code 0 posts one WxPaySuccessEvent whose type is the
        // extData.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertEquals(Collections.singletonList("RechargeActivity"), events.paid);
        // Unregistering stops this subscriber from collecting events in later tests.
        EventBus.getDefault().unregister(events);
    }
}
