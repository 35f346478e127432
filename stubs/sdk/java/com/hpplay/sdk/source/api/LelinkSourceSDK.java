// Stand-in for the Lebo cast SDK. No cast service is reachable here, so binding reports false
// (on the main looper); the stand-in keeps what it was asked: app id, debug mode, options.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private Context context;
    private String appId;
    private boolean bound;
    private boolean debugMode;
    private boolean playing;
    private final Map<Integer, Object[]> options = new HashMap<>();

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

    public void stopPlay() {
        playing = false;
    }

    public void unBindSdk() {
        playing = false;
        bound = false;
        context = null;
    }
}
