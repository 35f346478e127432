// Stand-in for the Aliyun player's vid + play-auth data source.
package com.aliyun.player.source;

public class VidAuth extends VidSourceBase {
    private String vid;
    private String playAuth;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }
}
