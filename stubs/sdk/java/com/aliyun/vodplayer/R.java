// Stand-in for the R class of Aliyun's vodplayer library module: its ids are the app's own.
package com.aliyun.vodplayer;

public final class R {
    public static final class id {
        public static final int tv_cancel = cn.dormevia.feng.R.id.tv_cancel;
    }
}
