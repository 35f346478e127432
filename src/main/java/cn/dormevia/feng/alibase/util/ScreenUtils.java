package cn.dormevia.feng.alibase.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * Screen width in pixels, for the current orientation.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
