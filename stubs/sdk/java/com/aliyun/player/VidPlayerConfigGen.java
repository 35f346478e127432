// Stand-in for the Aliyun player's per-source play config; the engine honours the preview time.
package com.aliyun.player;

public class VidPlayerConfigGen {
    private int previewTime;

    /** Seconds that may be played; 0 means the whole video. */
    public int getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }
}
