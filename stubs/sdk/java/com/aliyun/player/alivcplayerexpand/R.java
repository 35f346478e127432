// Stand-in for the R class of Aliyun's player-expand library module: its ids are the app's own.
package com.aliyun.player.alivcplayerexpand;

public final class R {
    public static final class id {
        public static final int iv_back = cn.dormevia.feng.R.id.iv_back;
    }
}
