// Stand-in for the Aliyun short-video demo's FastClickUtil: a click within 500 ms of the last one is fast.
package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long MIN_DELAY = 500;
    private static long lastClickTime = -MIN_DELAY;

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_DELAY;
        lastClickTime = now;
        return fast;
    }
}
