// Stand-in for the Lebo cast SDK. No cast service is reachable here, so binding reports false
// (on the main looper); the stand-in keeps what it was asked: app id, debug mode, options. Browsing finds
// one stand-in device; playing on it only records the url.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LelinkSourceSDK {
    public static final int MEDIA_TYPE_VIDEO = 102;

    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private Context context;
    private String appId;
    private boolean bound;
    private boolean debugMode;
    private boolean playing;
    private final Map<Integer, Object[]> options = new HashMap<>();
    private IBrowseListener browseListener;
    private LelinkServiceInfo device;
    private String url;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, final IBindSdkListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        bound = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onBindCallback(bound));
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setOption(int option, Object... values) {
        options.put(option, values);
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void startBrowse() {
        IBrowseListener listener = browseListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onBrowse(IBrowseListener.BROWSE_SUCCESS, Collections.singletonList(new LelinkServiceInfo("客厅电视")));
            }
        });
    }

    public void stopBrowse() {
        browseListener = null;
    }

    public void connect(LelinkServiceInfo info) {
        device = info;
    }

    public void startPlayMedia(String url, int mediaType, boolean isLocalFile) {
        this.url = url;
        playing = device != null;
    }

    public void stopPlay() {
        playing = false;
    }

    public void unBindSdk() {
        playing = false;
        bound = false;
        context = null;
    }
}
