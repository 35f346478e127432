/*
 * Reports this app's download rate once a second on a given Handler. startShowNetSpeed records a
 * byte-and-time baseline and schedules a self-repeating task. Each run turns the kilobytes
 * received since the last run into kb per second and sends it as a message. stopShowNetSpeed ends
 * the loop. The task and the messages both run on that handler's looper.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Measures the download speed once a second and sends it to the handler as a message with what
 * MSG_NET_SPEED and obj a text such as "128 kb/s".
 */
public class NetWorkSpeedUtils {

    /**
     * The message what that receivers check for before reading obj as the speed text.
     */
    public static final int MSG_NET_SPEED = 100;

    private final Context context;
    private final Handler mHandler;
    /**
     * The kilobyte count and clock time of the previous sample, which each showNetSpeed replaces.
     */
    private long lastTotalRxBytes;
    private long lastTimeStamp;

    /**
     * Re-posts itself after each run, so it keeps going every second until stopShowNetSpeed
     * removes it.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            showNetSpeed();
            mHandler.postDelayed(this, 1000);
        }
    };

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    public void startShowNetSpeed() {
        // Sets the baseline, so the first report covers only the second after this call.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = SystemClock.elapsedRealtime();
        // Removes any pending run first, so calling start twice does not start two loops.
        mHandler.removeCallbacks(task);
        mHandler.postDelayed(task, 1000);
    }

    public void stopShowNetSpeed() {
        mHandler.removeCallbacks(task);
    }

    private long getTotalRxBytes() {
        // Counts only bytes received by this app's uid, not the whole device.
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // Converts to kilobytes with integer division. When the device does not support the
        // counter, it reports 0, so the speed shows "0 kb/s".
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = SystemClock.elapsedRealtime();
        // Treats the elapsed time as at least 1 ms, so the division below can never be by zero.
        long elapsed = Math.max(1, nowTimeStamp - lastTimeStamp);
        // Scales to one second. For example, 512 KB over 2000 ms gives 512 * 1000 / 2000 = 256,
        // sent as "256 kb/s".
        long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / elapsed;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        Message msg = mHandler.obtainMessage(MSG_NET_SPEED, speed + " kb/s");
        mHandler.sendMessage(msg);
    }
}
