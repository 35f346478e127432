package cn.dormevia.feng.aliplayer.view.gesturedialog;

import android.app.Activity;
import android.provider.Settings;

public class BrightnessDialog {

    /**
     * The window's brightness in percent (0-100); the system setting (0-255) when the window sets none.
     */
    public static int getActivityBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
            return system * 100 / 255;
        }
        return (int) (brightness * 100);
    }
}
