/*
 * Text helpers for the player: clock-style durations, and credential expirations as epoch seconds.
 */
package cn.dormevia.feng.aliplayer.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormater {

    /**
     * "HH:mm:ss", or "mm:ss" under an hour.
     */
    public static String formatMs(long ms) {
        // Rounds down to whole seconds. 3,725,000 ms is 3725 s, which is 1 hour, so the result is
        // "01:02:05"; 125,000 ms gives "02:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * An expiration such as "2024-03-08T12:00:00Z" (GMT) in seconds since 1970; 0 if empty or unreadable.
     */
    public static long getExpirationInGMTFormat(String expiration) {
        if (TextUtils.isEmpty(expiration)) {
            return 0;
        }
        // The trailing Z is matched as a literal. Setting GMT makes the clock reading count as GMT
        // rather than the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // Milliseconds are divided by 1000, and any fraction is dropped.
            return format.parse(expiration).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
