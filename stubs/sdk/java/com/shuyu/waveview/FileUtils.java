// Stand-in for the file helpers of the shuyu wave-view recorder library (com.shuyu.waveview).
package com.shuyu.waveview;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The recordings folder, in the shared Music folder, ending with a separator. */
    public static String getAppPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + File.separator + "waveview" + File.separator;
    }

    public static void deleteFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) return;
        File file = new File(filePath);
        if (file.isFile()) {
            file.delete();
        }
    }
}
