package cn.dormevia.feng.alibase.view.tipsview;

/**
 * What the tips view last reported: nothing wrong, or the network is gone.
 */
public enum ErrorInfo {
    Normal, UnConnectInternet
}
