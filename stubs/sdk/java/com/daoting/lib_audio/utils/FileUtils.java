// Stand-in for the music player module com.daoting.lib_audio (unpublished): its file helpers.
package com.daoting.lib_audio.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's own folder on external storage (internal storage when there is none), without a trailing separator. */
    public static String getFileBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
