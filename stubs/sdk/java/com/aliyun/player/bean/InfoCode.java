// Stand-in for the Aliyun player's info event codes.
package com.aliyun.player.bean;

public enum InfoCode {
    LoopingStart,
    CacheSuccess,
    CacheError,
    SwitchToSoftwareVideoDecoder
}
