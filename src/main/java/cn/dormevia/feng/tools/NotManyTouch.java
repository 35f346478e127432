package cn.dormevia.feng.tools;

import android.os.SystemClock;

/**
 * Filters repeated taps: a tap within INTERVAL ms of the last accepted one counts as a double click.
 */
public class NotManyTouch {

    private static final long INTERVAL = 500;
    // Starts one interval back, so the first tap is always accepted.
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
