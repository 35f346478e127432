// Stand-in for the Aliyun player's stream track (a definition, video, audio or subtitle stream).
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type {
        TYPE_VIDEO,
        TYPE_AUDIO,
        TYPE_SUBTITLE,
        TYPE_VOD
    }

    private final int index;
    private final Type type;
    private final String description;

    public TrackInfo(int index, Type type, String description) {
        this.index = index;
        this.type = type;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    public Type getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /** The definition name of a TYPE_VOD track, e.g. "AUTO". */
    public String getVodDefinition() {
        return type == Type.TYPE_VOD ? description : null;
    }
}
