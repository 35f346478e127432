// Stand-in for the JPush SDK. No push service is reachable; it keeps what it was asked and gives
// a registration id that is stable for the app's package.
package cn.jpush.android.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {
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
