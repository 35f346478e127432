// Stand-in for the JPush SDK. No push service is reachable; it keeps what it was asked and gives
// a registration id that is stable for the app's package, and names the "notification opened" broadcast
// and its extras key, which a push SDK sends to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static boolean debugMode;
    private static boolean initialized;
    private static boolean permissionRequested;

    public static void setDebugMode(boolean debugMode) {
        JPushInterface.debugMode = debugMode;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void requestPermission(Context context) {
        permissionRequested = true;
    }

    public static String getRegistrationID(Context context) {
        byte[] seed = ("jpush:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8);
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "").substring(0, 19);
    }
}
