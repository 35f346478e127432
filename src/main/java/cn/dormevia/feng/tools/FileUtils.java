package cn.dormevia.feng.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.dormevia.feng.MyApplication;

public class FileUtils {

    /**
     * The app's folder on external storage, or its internal files folder when there is none; no
     * trailing separator.
     */
    public static String getFileBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /**
     * The last path segment of the url without its query, e.g. "http://h/a/b.mp4?t=1" gives "b.mp4".
     */
    public static String getFileFullNameByUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        int fragment = path.indexOf('#');
        if (fragment >= 0) path = path.substring(0, fragment);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes the bitmap as JPEG to dirPath/name.jpg and returns that path.
     */
    public static String saveBpToFile(Bitmap bitmap, String dirPath, String name) {
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }

    /**
     * Where the update APK is written; its folder is created on the way.
     */
    public static String getPath() {
        File dir = MyApplication.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(MyApplication.getApp().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, "feng.apk").getAbsolutePath();
    }
}
