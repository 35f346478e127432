/*
 * A single-method callback interface whose implementers supply onStop.
 */
package cn.dormevia.feng.aliplayer.listener;

public interface OnStoppedListener {
    void onStop();
}
