// Stand-in for the Aliyun player's info event, passed to IPlayer.OnInfoListener.
package com.aliyun.player.bean;

public class InfoBean {
    private final InfoCode code;
    private final String extraMsg;

    public InfoBean(InfoCode code, String extraMsg) {
        this.code = code;
        this.extraMsg = extraMsg;
    }

    public InfoCode getCode() {
        return code;
    }

    public String getExtraMsg() {
        return extraMsg;
    }
}
