/*
 * Checks the live list for user 3. Tapping a row opens the room, opens the prevue video or only
 * shows a toast, depending on the row. Booking the first live, its buy flow failing on no balance,
 * and tapping while logged out are checked too. row lays the list out at a fixed size so that its
 * early positions have bound views. The test clears its appoints entry at both ends so that other
 * runs start unbooked.
 */
package cn.dormevia.feng.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LiveStreamingActivity;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    static View row(RecyclerView rv, int pos) {
        // The list is measured at exactly 1080 by 6000 pixels so that at least the first three
        // rows get bound. findViewHolderForAdapterPosition returns null for a row that is not laid
        // out, and reading itemView would then throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void listOpensByStateBooksAndLeavesThePaidLiveUnpaid() {
        TestHost.backend();
        TestHost.login(3);
        // Sets the appoints entry for 3, 4 and 1 to false so that booking starts from the unbooked
        // state.
        TestHost.backend().store().set("appoints", 3L, 4, 1L, false);
        LiveStreamingActivity a = Robolectric.buildActivity(LiveStreamingActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rl_live);
        // The list must hold at least three rows, with the prevue row first.
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() >= 3));
        assertTrue(TestHost.texts(row(rv, 0)).contains("梅兰专场（预告）"));

        // Row 1 opens the room for live 2.
        row(rv, 1).performClick();
        Intent room = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveStreamingDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2L, room.getLongExtra("liveId", 0));

        // Row 0 opens the video detail with type 1 instead of a room.
        row(rv, 0).performClick();
        Intent prevue = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), prevue.getComponent().getClassName());
        assertEquals(1, prevue.getIntExtra("type", 0));

        // Row 2 opens nothing and only shows the ended toast.
        row(rv, 2).performClick();
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());

        row(rv, 0).findViewById(R.id.btn_live_appointment).performClick();
        // Booking writes the appoints entry; settle then lets the row rebind with the buy label.
        assertTrue(TestHost.waitFor(() -> TestHost.backend().store().has("appoints", 3L, 4, 1L)));
        TestHost.settle();
        assertTrue(TestHost.texts(row(rv, 0)).contains("立即购买"));
        // Each dialog in the buy chain is captured as it appears: ok, then tv_sure, then a new
        // dialog with btn_pay, awaited by identity since it comes later.
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.ok).performClick();
        Dialog need = ShadowDialog.getLatestDialog();
        need.findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != need));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // After the refused payment, the first row's isBuy must still be 0.
        assertEquals(0, ((cn.dormevia.feng.bean.LiveStreamingListBean.RecordsBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(0)).getIsBuy());

        // An empty token logs the user out, so even the room row only shows the login toast.
        cn.dormevia.feng.tools.UserConfig.setToken("");
        row(rv, 1).performClick();
        assertEquals("登录后观看", ShadowToast.getTextOfLatestToast());
        // Resets the booking so that later tests see the initial state.
        TestHost.backend().store().set("appoints", 3L, 4, 1L, false);
    }
}
