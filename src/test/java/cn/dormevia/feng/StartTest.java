/*
 * Runs a cold start against the test backend. The splash screen must start MainActivity, and the
 * privacy dialog it shows must take the agree tap. Home must then show a program title served by
 * the backend, and tapping the mine tab must start LoginActivity.
 */
package cn.dormevia.feng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.dormevia.feng.activity.LoginActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeWithTheBackendsDataAndMineAsksForLogin() {
        TestHost.backend();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next screen is started only while the main looper runs, so waitFor advances it until
        // an intent is queued. peek leaves that intent for the get below.
        assertTrue(TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // getLatestDialog returns the most recently shown dialog, which on this first start must
        // be the privacy prompt holding the agree button.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertNotNull(privacy);
        privacy.findViewById(R.id.warn_agree_tv).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(main.getWindow().getDecorView()).contains("贵妃醉酒")));

        main.findViewById(R.id.ll_mine).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
