package cn.dormevia.feng.aliplayer.theme;

/**
 * The player's skin: the colour of its seek bar and play button.
 */
public enum Theme {
    Blue(0xFF00C1DE);

    private final int color;

    Theme(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
