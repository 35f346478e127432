/*
 * Persists simple settings and two audio lists as strings in an ACache store kept in the
 * music_info folder of the app's files directory. Numbers are saved as text and parsed back when
 * read. The audio lists round-trip as JSON through GsonTool. It also exposes two public static
 * screen-casting fields.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.text.TextUtils;

import cn.dormevia.feng.bean.AudioListBean;

import com.daoting.lib_audio.utils.GsonTool;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingHelper {

    private static volatile SettingHelper helper;
    /**
     * Static and reassigned by every constructor call, so all instances use the directory from the
     * most recent Context; getInstance constructs only once.
     */
    private static String path;
    public static boolean isScreenCosting;
    /**
     * Starts at -1 until some code assigns it.
     */
    public static long isScreenCostingVideoId = -1;

    public static SettingHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (SettingHelper.class) {
                if (helper == null) {
                    helper = new SettingHelper(context);
                }
            }
        }
        return helper;
    }

    public SettingHelper(Context context) {
        path = context.getFilesDir().getPath() + "/music_info";
    }


    /**
     * 存储String值
     */
    public void saveValue(String value, String key) {
        // path is set only by the constructor; before any instance exists it is null, and new
        // File(path) throws NullPointerException.
        ACache.get(new File(path)).put(key, value);

    }

    /**
     * 移除key
     */
    public boolean removeValue(String key) {
        return ACache.get(new File(path)).remove(key);
    }

    /**
     * 取出int值
     */
    public int getIntValue(String key) {
        // Returns -1 for a missing or empty value, so a stored -1 looks the same as no value; text
        // that is not an integer makes parseInt throw.
        String s = ACache.get(new File(path)).getAsString(key);
        if (!TextUtils.isEmpty(s)) {
            return Integer.parseInt(s);
        }
        return -1;
    }

    /**
     * 取出long值
     */
    public long getLongValue(String key) {
        String s = ACache.get(new File(path)).getAsString(key);
        if (!TextUtils.isEmpty(s)) {
            return Long.parseLong(s);
        }
        return -1;
    }

    /**
     * 取出String值
     */
    public String getStringValue(String key) {
        // Returns an empty string instead of null when the key is absent or empty.
        String s = ACache.get(new File(path)).getAsString(key);
        if (!TextUtils.isEmpty(s))
            return s;
        return "";
    }

    public void saveAudios(List<AudioListBean.ResultBean> list) {
        // A null list leaves the stored audios untouched; an empty list is stored as [] and reads
        // back empty.
        if (list != null) {
            String json = GsonTool.gsonInstance().toJson(list);
            ACache.get(new File(path)).remove("audios");
            ACache.get(new File(path)).put("audios", json);
        }
    }

    public List<AudioListBean.ResultBean> getAudios() {
        // Always returns a new mutable list, empty when nothing is stored, so callers may change
        // it freely.
        List<AudioListBean.ResultBean> list = new ArrayList<>();
        String json = ACache.get(new File(path)).getAsString("audios");
        if (!TextUtils.isEmpty(json)) {
            list.addAll(GsonTool.gsonInstance().fromJson(json, new TypeToken<List<AudioListBean.ResultBean>>() {
            }.getType()));
        }
        return list;
    }

    public void saveDownloadAudios(List<AudioListBean.ResultBean> list) {
        if (list != null) {
            String json = GsonTool.gsonInstance().toJson(list);
            ACache.get(new File(path)).remove("download");
            ACache.get(new File(path)).put("download", json);
        }
    }

    public List<AudioListBean.ResultBean> getDownloadAudios() {
        List<AudioListBean.ResultBean> list = new ArrayList<>();
        String json = ACache.get(new File(path)).getAsString("download");
        if (!TextUtils.isEmpty(json)) {
            list.addAll(GsonTool.gsonInstance().fromJson(json, new TypeToken<List<AudioListBean.ResultBean>>() {
            }.getType()));
        }
        return list;
    }

    /**
     * Drops only the download list; getDownloadAudios then returns an empty list, while the audios
     * key is kept.
     */
    public void clearDownloadAudios() {
        ACache.get(new File(path)).remove("download");
    }
}
