// Stand-in for the Aliyun player factory: hands out the state-keeping engine of AliPlayerImpl.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    private static long defaultDuration = 60_000;

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayerImpl();
    }

    /** The length, in ms, the engine gives every on-demand source, since nothing decodes the video. */
    public static void setDefaultDuration(long durationMs) {
        defaultDuration = durationMs;
    }

    public static long getDefaultDuration() {
        return defaultDuration;
    }
}
