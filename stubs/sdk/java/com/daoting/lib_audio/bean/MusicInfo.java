// Stand-in for the music player module com.daoting.lib_audio (unpublished): one track of the play queue.
package com.daoting.lib_audio.bean;

public class MusicInfo {
    public long songId;
    public long albumId;
    public long artistId;
    public String musicName;
    public String artist;
    public String albumName;
    /** The track's lyrics: LRC text, or the address of an LRC file. */
    public String lrc;
    /** The cover picture's address. */
    public String albumData;
    public boolean islocal;
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
