/*
 * Covers the user's works screens against TestHost's store. Two tests publish a work that invites
 * a reviewer and differ only in user 2's balance: with funds the work and its invitation show up,
 * and without funds the payment is refused. The other two tests open an existing work and its
 * reviewer's page, and on the audio tab play, like and share a work. publishWithReviewer walks the
 * shared publish flow up to pressing pay. work looks rows up by their description text. Sharing is
 * observed through the WeChat request list from PayTest.recordWeChat.
 */
package cn.dormevia.feng.circle;

import static cn.dormevia.feng.circle.FriendCircleTest.laidOut;
import static cn.dormevia.feng.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.ChoosePersonActivity;
import cn.dormevia.feng.activity.MyWorkDetailActivity;
import cn.dormevia.feng.activity.MyWorksActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.PublishWorkActivity;
import cn.dormevia.feng.adapter.MyRecommendAudioAdapter;
import cn.dormevia.feng.money.PayTest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /** Publishes a work with reviewer 1 invited, up to the pay dialog's pay button; returns the publish screen. */
    private Activity publishWithReviewer(String text) throws Exception {
        // The works list starts the publish screen for result, and its intent is replayed to build
        // that screen.
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        tap(works.findViewById(R.id.iv_publish));
        ShadowActivity.IntentForResult open = shadowOf(works).getNextStartedActivityForResult();
        assertEquals(PublishWorkActivity.class.getName(), open.intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(PublishWorkActivity.class, open.intent).setup().get();
        // The fee is loaded asynchronously; the flow later expects one reviewer to total 30.0.
        assertTrue(TestHost.waitFor(() -> ((TextView) a.findViewById(R.id.tv_price)).getText().toString().contains("30")));
        tap(a.findViewById(R.id.tv_publish));
        // An empty publish must not leave a dialog showing; null is accepted because this test may
        // not have created any dialog yet.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // The first cell of rv_person starts the reviewer chooser for result.
        laidOut(a, R.id.rv_person).getChildAt(0).findViewById(R.id.iv_video).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        Activity c = Robolectric.buildActivity(ChoosePersonActivity.class, choose.intent).setup().get();
        BaseQuickAdapter<?, ?> people = (BaseQuickAdapter<?, ?>) ((RecyclerView) c.findViewById(R.id.rv)).getAdapter();
        // The chooser's people load asynchronously, so the first row is clicked only once the
        // adapter has items.
        assertTrue(TestHost.waitFor(() -> people.getItemCount() > 0));
        laidOut(c, R.id.rv).getChildAt(0).performClick();
        tap(c.findViewById(R.id.tv_ok));
        // The chooser's result code and intent are copied back to the publish screen by hand
        // through receiveResult.
        shadowOf(a).receiveResult(choose.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("需支付 : 30.0贝币", ((TextView) a.findViewById(R.id.tv_all_price)).getText().toString());

        PublishFriendCircleTest.pick(a, a.findViewById(R.id.iv_add_video), "video1280x720");
        ((EditText) a.findViewById(R.id.et_input)).setText(text);
        tap(a.findViewById(R.id.tv_publish));
        // Publishing first shows a dialog with tv_sure, then a pay dialog with btn_pay; each is
        // awaited because it appears only after background work.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        return a;
    }

    private static Map<String, Object> work(Store s, String text) {
        // Returns the first works row whose description equals text, or null if there is none;
        // callers read fields from it directly.
        return s.t("works").stream().filter(w -> text.equals(w.get("description"))).findFirst().orElse(null);
    }

    @Test
    public void publishedWorkPaysForItsReviewerAndShowsTheInvitation() throws Exception {
        Store s = TestHost.backend().store();
        TestHost.login(2);
        // A balance of 500 covers the 30.0 fee. The finally block sets the balance back to 0 so
        // that the unpaid test sees no funds whatever the run order.
        s.user(2).put("balance", 500L);
        try {
            Activity a = publishWithReviewer("新作品一段");
            assertTrue(TestHost.waitFor(a::isFinishing));
            Map<String, Object> w = work(s, "新作品一段");
            // The stored relationUserIds string holds the single invited reviewer, user 1.
            assertEquals("1", String.valueOf(w.get("relationUserIds")));

            Intent open = new Intent(a, MyWorkDetailActivity.class).putExtra("id", ((Number) w.get("id")).longValue());
            Activity d = Robolectric.buildActivity(MyWorkDetailActivity.class, open).setup().get();
            // The reviewer's name appears in the detail only after the invitation has been loaded.
            assertTrue(TestHost.waitFor(() -> TestHost.texts(d.getWindow().getDecorView()).contains("梅兰")));
            assertTrue(TestHost.texts(d.getWindow().getDecorView()).contains("新作品一段"));
        } finally {
            s.user(2).put("balance", 0L);
        }
    }

    @Test
    public void withoutBalanceTheInvitationStaysUnpaid() throws Exception {
        Store s = TestHost.backend().store();
        TestHost.login(2);
        Activity a = publishWithReviewer("无钱作品");
        // The insufficient-balance toast ends the flow. The work row still exists, but no
        // invitation row carries its id.
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        long id = ((Number) work(s, "无钱作品").get("id")).longValue();
        assertTrue(s.t("invitations").stream().noneMatch(i -> ((Number) i.get("workId")).longValue() == id));
    }

    @Test
    public void myWorksOpensAWorkWhoseReviewerOpensTheirPage() {
        TestHost.login(2);
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView rv = works.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() > 0));
        // The last position holds the work with id 1; findViewByPosition needs the layout that
        // laidOut performs.
        int last = rv.getAdapter().getItemCount() - 1;
        laidOut(works, R.id.rv).getLayoutManager().findViewByPosition(last).findViewById(R.id.cl_item).performClick();
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(1L, open.getLongExtra("id", 0));

        Activity d = Robolectric.buildActivity(MyWorkDetailActivity.class, open).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(d.getWindow().getDecorView()).contains("我的第一段清唱，请老师点评")));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(d.getWindow().getDecorView()).contains("梅兰")));
        // The head image in the first reviewer row opens that reviewer's page, user 1.
        laidOut(d, R.id.rv).getChildAt(0).findViewById(R.id.iv_head).performClick();
        Intent other = shadowOf(d).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(1L, other.getLongExtra("id", 0));
    }

    @Test
    public void myAudioWorkPlaysLikesAndShares() {
        TestHost.login(2);
        // The returned list fills with every request the app sends to WeChat from here on.
        List<BaseReq> sent = PayTest.recordWeChat();
        Activity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
        RecyclerView rv = works.findViewById(R.id.rv);
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() > 0));
        tap(works.findViewById(R.id.tv_audio));
        // tv_audio swaps in a MyRecommendAudioAdapter that loads separately, so the wait covers
        // both the adapter type and its data.
        assertTrue(TestHost.waitFor(() -> rv.getAdapter() instanceof MyRecommendAudioAdapter && !((MyRecommendAudioAdapter) rv.getAdapter()).getData().isEmpty()));
        tap(laidOut(works, R.id.rv).getChildAt(0).findViewById(R.id.iv_play));
        Intent play = shadowOf(works).getNextStartedActivity();
        assertEquals(AudioPlayingActivity.class.getName(), play.getComponent().getClassName());
        // Play opens the audio player for work 3.
        assertEquals(3L, play.getLongExtra("id", 0));

        tap(laidOut(works, R.id.rv).getChildAt(0).findViewById(R.id.iv_like));
        // Liking writes to the store asynchronously; has is queried with 2, 9 and 3, the same 2
        // and 3 as the logged-in user and the played work.
        assertTrue(TestHost.waitFor(() -> TestHost.backend().store().has("likes", 2, 9, 3)));
        View row = laidOut(works, R.id.rv).getChildAt(0);
        // The like count in the row must rise to 1.
        assertTrue(TestHost.waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.tv_like_number)).getText().toString())));
        tap(row.findViewById(R.id.iv_share));
        // The share dialog's ll_wx item has to send at least one request to WeChat.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        assertTrue(TestHost.waitFor(() -> !sent.isEmpty()));
    }
}
