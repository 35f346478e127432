/*
 * Tests a live package and the user's own live lists against TestHost's store. The package screen
 * shows its price, title and two lives. Buying it runs the sure-then-pay dialog chain and fails on
 * no balance, leaving the price label unchanged. For user 2, the lives list opens a room. The
 * appointments list is empty until one appoints entry is set to true, and then its single row
 * opens the prevue. The appoints entries are reset to false at the start and the end.
 */
package cn.dormevia.feng.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.LiveMenuActivity;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.MyAppointActivity;
import cn.dormevia.feng.activity.MyLiveActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class LivePackageAndMineTest {

    @Test
    public void thePackageListsItsLivesAndIsBoughtAsOneButStaysUnpaid() {
        TestHost.backend();
        TestHost.login(3);
        // The package is opened by id 501.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LiveMenuActivity.class).putExtra("id", 501L);
        Activity a = Robolectric.buildActivity(LiveMenuActivity.class, in).setup().get();
        TextView price = a.findViewById(R.id.tv_price);
        // getText returns a CharSequence, so contentEquals compares its characters; polling waits
        // for the asynchronous load.
        assertTrue(TestHost.waitFor(() -> "60购买".contentEquals(price.getText())));
        assertEquals("名家直播套餐", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rl_live)).getAdapter().getItemCount());

        a.findViewById(R.id.ll_buy).performClick();
        // The buy button first asks for confirmation through tv_sure; the pay dialog with btn_pay
        // appears afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertTrue(TestHost.waitFor(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        // A failed payment must leave the buy label exactly as before.
        assertEquals("60购买", price.getText().toString());
    }

    @Test
    public void myLivesOpenTheRoomAndMyAppointmentsOpenThePrevue() {
        TestHost.backend();
        TestHost.login(2);
        // Clears user 2's appoints entries for lives 1 to 3 so that the appointments list below
        // starts empty.
        for (long live = 1; live <= 3; live++) TestHost.backend().store().set("appoints", 2L, 4, live, false);
        Activity mine = Robolectric.buildActivity(MyLiveActivity.class).setup().get();
        RecyclerView rv = mine.findViewById(R.id.rl_live);
        // The lives list must hold exactly one row, and that row opens the room for live 2.
        assertTrue(TestHost.waitFor(() -> rv.getAdapter().getItemCount() == 1));
        View row = LiveListTest.row(rv, 0);
        assertTrue(TestHost.texts(row).contains("昆曲雅集直播"));
        row.performClick();
        Intent room = shadowOf(mine).getNextStartedActivity();
        assertEquals(LiveStreamingDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2L, room.getLongExtra("liveId", 0));

        Activity none = Robolectric.buildActivity(MyAppointActivity.class).setup().get();
        // With no appointments, the screen shows its empty image once loading finishes.
        assertTrue(TestHost.waitFor(() -> none.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));

        // Setting one entry to true makes the next appointments screen list exactly that live.
        TestHost.backend().store().set("appoints", 2L, 4, 1L, true);
        Activity appoints = Robolectric.buildActivity(MyAppointActivity.class).setup().get();
        RecyclerView list = appoints.findViewById(R.id.rl_live);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertTrue(TestHost.texts(LiveListTest.row(list, 0)).contains("立即购买"));
        // The appointed row opens the prevue video for live 1, not a room.
        LiveListTest.row(list, 0).performClick();
        Intent prevue = shadowOf(appoints).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), prevue.getComponent().getClassName());
        assertEquals(1L, prevue.getLongExtra("liveId", 0));
        // Clears the entry again so that other tests start without an appointment.
        TestHost.backend().store().set("appoints", 2L, 4, 1L, false);
    }
}
