/*
 * Covers the settings area. It checks that each row of the settings screen opens its screen, and
 * it tests the customer-service call dialog, the notice switch with its confirm dialog, cache size
 * and clearing, and the feedback form. opened() taps a row and names the started activity together
 * with its "code" string extra. Outcomes are checked against the backend store's user record and
 * its "feedback" table.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AboutActivity;
import cn.dormevia.feng.activity.CacheActivity;
import cn.dormevia.feng.activity.NoticeSettingActivity;
import cn.dormevia.feng.activity.SettingActivity;
import cn.dormevia.feng.activity.SuggestActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String opened(Activity from, int id) {
        TestHost.tap(from.findViewById(id));
        Intent next = shadowOf(from).getNextStartedActivity();
        // Produces strings such as "AgreementActivity 1003001". For rows that pass no code,
        // getStringExtra returns null and concatenation prints "null".
        return next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("code");
    }

    @Test
    public void rowsOpenTheirScreensAndServiceCalls() {
        TestHost.login(1);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("NoticeSettingActivity null", opened(setting, R.id.ll_notice));
        assertEquals("CacheActivity null", opened(setting, R.id.ll_cache));
        assertEquals("AgreementActivity 1003001", opened(setting, R.id.ll_user_agreement));
        assertEquals("AgreementActivity 1003002", opened(setting, R.id.ll_privacy));
        assertEquals("AgreementActivity 1003003", opened(setting, R.id.ll_content));
        assertEquals("SuggestActivity null", opened(setting, R.id.ll_suggest));
        assertEquals("AboutActivity null", opened(setting, R.id.ll_about));

        // The call permission is granted first, so the tap leads straight to the dialog found by
        // the "call" tag.
        shadowOf(setting.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TestHost.tap(setting.findViewById(R.id.ll_contact_customer_service));
        TestHost.settle();
        DialogFragment call = (DialogFragment) setting.getSupportFragmentManager().findFragmentByTag("call");
        call.requireView().findViewById(R.id.tv_call).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        // ACTION_CALL means the number is dialled directly rather than shown in a dialer.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getData().toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith("峰剧场"));
    }

    @Test
    public void noticeSwitchAsksBeforeTurningOff() {
        TestHost.login(1);
        NoticeSettingActivity notice = Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
        CheckBox box = notice.findViewById(R.id.cb_notice);
        // The switch turns on only after the user's setting loads, hence the wait.
        assertTrue(TestHost.waitFor(box::isChecked));
        TestHost.tap(box);
        // Cancelling the dialog must leave the switch on; only confirming sets isReceive to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(box.isChecked());
        TestHost.tap(box);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(() -> ((Number) TestHost.backend().store().user(1).get("isReceive")).intValue() == 0));
        // Turning the switch back on needs no dialog and sets isReceive to 1.
        TestHost.tap(box);
        assertTrue(TestHost.waitFor(() -> ((Number) TestHost.backend().store().user(1).get("isReceive")).intValue() == 1));
        assertTrue(((CheckBox) notice.findViewById(R.id.cb_live_notice)).isChecked());
    }

    @Test
    public void cacheShowsItsSizeAndClears() throws Exception {
        TestHost.login(1);
        File junk = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // Writes 3 × 1024 × 1024 zero bytes, which the screen shows as "3.00MB". This means
            // the size is divided by 1024 squared and shown with two decimals.
            out.write(new byte[3 * 1024 * 1024]);
        }
        CacheActivity cache = Robolectric.buildActivity(CacheActivity.class).setup().get();
        TextView size = cache.findViewById(R.id.tv_cache);
        assertEquals("3.00MB", size.getText().toString());
        TestHost.tap(cache.findViewById(R.id.tv_clear));
        // Clearing happens only after the confirm, and right after it the label reads 0.00MB and
        // the file is gone, with no wait needed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("0.00MB", size.getText().toString());
        assertFalse(junk.exists());
    }

    @Test
    public void feedbackRefusesEmptyAndSendsText() {
        TestHost.login(1);
        java.util.List<java.util.Map<String, Object>> sent = TestHost.backend().store().t("feedback");
        int before = sent.size();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // Submitting with an empty input must add no row to "feedback".
        TestHost.tap(suggest.findViewById(R.id.tv_publish));
        TestHost.settle();
        assertEquals(before, sent.size());
        ((EditText) suggest.findViewById(R.id.et_input)).setText("希望多些昆曲");
        TestHost.tap(suggest.findViewById(R.id.tv_publish));
        // A valid submit closes the screen, and the typed text becomes the last feedback row.
        assertTrue(TestHost.waitFor(suggest::isFinishing));
        assertEquals("希望多些昆曲", sent.get(sent.size() - 1).get("content"));
    }
}
