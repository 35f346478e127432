// Stand-in for the music player module com.daoting.lib_audio (unpublished): play-time formatting.
package com.daoting.lib_audio.utils;

import android.content.Context;

import java.util.Locale;

public class MusicUtils {

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on: 0 gives "00:00", 75 gives "01:15". */
    public static String makeShortTimeString(Context context, long secs) {
        long hours = secs / 3600;
        long mins = secs % 3600 / 60;
        long rest = secs % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, mins, rest)
                : String.format(Locale.US, "%02d:%02d", mins, rest);
    }

    /** Milliseconds as "mm:ss": 75000 gives "01:15". */
    public static String makeTimeString(long millis) {
        return makeShortTimeString(null, millis / 1000);
    }
}
