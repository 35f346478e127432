/*
 * Checks the profile editor for user 3. Typed name and age, choices confirmed in the sex and area
 * dialogs, and the introduction returned from its own screen must all reach the backend user
 * record when publishing. An empty age or one over 200 must be refused with a toast and leave the
 * stored age unchanged. The open helper logs in and waits until the name field is filled from the
 * server, so each test starts from loaded data.
 */
package cn.dormevia.feng.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.EditInfoActivity;
import cn.dormevia.feng.activity.EditIntroActivity;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    private EditInfoActivity open() {
        TestHost.login(3);
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // A non-empty name field is the signal that the user's profile has been loaded into the
        // form.
        assertTrue(TestHost.waitFor(() -> ((EditText) edit.findViewById(R.id.tv_name)).getText().length() > 0));
        return edit;
    }

    @Test
    public void savedFieldsReachTheBackend() {
        EditInfoActivity edit = open();
        ((EditText) edit.findViewById(R.id.tv_name)).setText("新名字");
        ((EditText) edit.findViewById(R.id.tv_age)).setText("40");
        // The sex dialog is confirmed without moving its selection; the label must then read male,
        // and the store later must hold 1.
        TestHost.tap(edit.findViewById(R.id.ll_sex));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_date_confirm).performClick();
        assertEquals("男", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());

        TestHost.tap(edit.findViewById(R.id.ll_area));
        Dialog area = ShadowDialog.getLatestDialog();
        // The area dialog fills its choices asynchronously; settling before confirming makes the
        // confirmed place non-empty.
        TestHost.settle();
        area.findViewById(R.id.dialog_date_confirm).performClick();
        // Whatever place was confirmed is kept and later compared with the stored address.
        String place = ((TextView) edit.findViewById(R.id.tv_area)).getText().toString();
        assertTrue(place, place.length() > 0);

        TestHost.tap(edit.findViewById(R.id.ll_introduction));
        Intent toIntro = shadowOf(edit).getNextStartedActivity();
        // The introduction editor is built from the Intent the profile screen started, and its
        // result is passed back by hand below, because Robolectric does not pass results between
        // separately built activities.
        EditIntroActivity intro = Robolectric.buildActivity(EditIntroActivity.class, toIntro).setup().get();
        ((EditText) intro.findViewById(R.id.et_input)).setText("爱听京剧");
        TestHost.tap(intro.findViewById(R.id.tv_publish));
        assertTrue(intro.isFinishing());
        shadowOf(edit).receiveResult(toIntro, Activity.RESULT_OK, shadowOf(intro).getResultIntent());

        TestHost.tap(edit.findViewById(R.id.tv_publish));
        // Reading the store only after the screen finishes is what this test relies on to know
        // that the save has completed.
        assertTrue(TestHost.waitFor(edit::isFinishing));
        Map<String, Object> user = TestHost.backend().store().user(3);
        assertEquals("新名字", user.get("nickname"));
        // Stored numbers are compared through Number.longValue, since their boxed type may be
        // Integer or Long.
        assertEquals(40L, ((Number) user.get("age")).longValue());
        assertEquals(1L, ((Number) user.get("sex")).longValue());
        assertEquals("爱听京剧", user.get("introduction"));
        assertEquals(place, user.get("address"));
    }

    @Test
    public void emptyOrTooHighAgeIsRefused() {
        EditInfoActivity edit = open();
        // The stored age is captured first so the end of the test can prove neither refused
        // publish changed it.
        Object age = TestHost.backend().store().user(3).get("age");
        ((EditText) edit.findViewById(R.id.tv_age)).setText("");
        TestHost.tap(edit.findViewById(R.id.tv_publish));
        assertEquals("年龄不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.tv_age)).setText("201");
        TestHost.tap(edit.findViewById(R.id.tv_publish));
        assertEquals("年龄不能超过200", ShadowToast.getTextOfLatestToast());
        // Settling lets any request that might have been sent finish before the store is read
        // again.
        TestHost.settle();
        assertEquals(age, TestHost.backend().store().user(3).get("age"));
    }
}
