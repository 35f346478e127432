/*
 * A single main-looper Handler that callers share through getInstance, so they can post work to
 * the UI thread from anywhere.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, shared by every caller.
 */
public class HandlerUtil extends Handler {

    private static volatile HandlerUtil instance;

    /**
     * Bound to the main looper, so everything posted to it runs on the UI thread.
     */
    private HandlerUtil() {
        super(Looper.getMainLooper());
    }

    public static HandlerUtil getInstance(Context context) {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to other threads.
        if (instance == null) {
            synchronized (HandlerUtil.class) {
                if (instance == null) {
                    instance = new HandlerUtil();
                }
            }
        }
        return instance;
    }
}
