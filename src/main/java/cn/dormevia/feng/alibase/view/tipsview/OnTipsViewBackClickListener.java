/*
 * Callback for the tip layer's back button; TipsView calls onBackClick when it is tapped.
 */
package cn.dormevia.feng.alibase.view.tipsview;

public interface OnTipsViewBackClickListener {
    void onBackClick();
}
