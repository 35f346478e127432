/*
 * Carries the speed, volume, scale mode and loop flag that ShowMoreView reads once in its
 * constructor to preset its controls; nothing here checks their ranges.
 */
package cn.dormevia.feng.aliplayer.view.more;

import com.aliyun.player.IPlayer;

/**
 * The player settings the more sheet opens with.
 */
public class AliyunShowMoreValue {
    private float speed;
    /**
     * Used as the volume bar's progress as is, with no scaling.
     */
    private int volume;
    private IPlayer.ScaleMode scaleMode;
    private boolean loop;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
