package cn.dormevia.feng.pull;

/**
 * The pull-to-refresh settings a loading layout is built with: which end it is pulled from and
 * the scroll direction.
 */
public final class PullToRefreshBase {

    private PullToRefreshBase() {
    }

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
