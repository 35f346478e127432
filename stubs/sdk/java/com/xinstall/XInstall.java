// Stand-in for the Xinstall SDK. No install link is known here, so the install parameters are
// empty: no channel, no extra data; they arrive on the main looper.
package com.xinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.model.XAppData;

import java.util.HashMap;

public class XInstall {
    private static Context context;
    private static boolean debug;

    public static void init(Context context) {
        XInstall.context = context.getApplicationContext();
    }

    public static void setDebug(boolean debug) {
        XInstall.debug = debug;
    }

    public static void getInstallParam(final XInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(() -> adapter.onInstall(new XAppData("", new HashMap<>(), "0")));
    }
}
