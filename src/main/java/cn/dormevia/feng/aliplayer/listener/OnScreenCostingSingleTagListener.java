package cn.dormevia.feng.aliplayer.listener;

/**
 * A single tap on the player while it is casting.
 */
public interface OnScreenCostingSingleTagListener {
    void onScreenCostingSingleTag();
}
