// Stand-in for the music player module com.daoting.lib_audio (unpublished): its switchable debug log.
package com.daoting.lib_audio.utils;

import android.util.Log;

public class L {

    public static void D(boolean print, String tag, String msg) {
        if (print) Log.d(tag, msg);
    }
}
