package cn.dormevia.feng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.dormevia.feng.activity.SplashActivity;

/**
 * The start command (README): does the host's part only. It brings up the backend stand-in, lets
 * Robolectric create MyApplication and launch the manifest's launcher activity, runs the looper
 * through the splash into the screen it opens, and reports that screen and saves a screenshot of it
 * under target/; on a first start that is the privacy dialog, so it then agrees, as a user would, and
 * reports the home tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws IOException {
        TestHost.backend();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        report(splash, null, "splash");
        TestHost.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(classOf(next), next).setup().get();
        TestHost.settle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        report(main, privacy, "start");
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.warn_agree_tv).performClick();
            TestHost.settle();
            report(main, null, "home");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void report(Activity activity, Dialog dialog, String name) throws IOException {
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName()
                + (screen != activity.getWindow().getDecorView() ? " (dialog)" : ""));
        System.out.println("   texts: " + TestHost.texts(screen));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (screen != root) {
            screen.draw(canvas);
        }
        File file = new File("target", "screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }
}
