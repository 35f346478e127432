// Stand-in for the music player module com.daoting.lib_audio (unpublished): one timed lyric line.
package com.daoting.lib_audio.lrc;

public class LrcRow implements Comparable<LrcRow> {
    private final long time;
    private final String content;

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }

    /** Start of the line in milliseconds. */
    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int compareTo(LrcRow other) {
        return Long.compare(time, other.time);
    }
}
