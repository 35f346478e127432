package cn.dormevia.feng.aliplayer.widget;

/**
 * When set on the player view, a tap on its full-screen button asks this listener instead of enlarging.
 */
public interface OnChangeScreenModeListener {
    void changeLarge();
}
