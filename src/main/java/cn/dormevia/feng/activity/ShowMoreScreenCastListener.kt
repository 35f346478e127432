/*
 * Screen-cast button listener for the more-options view; clicking it does nothing.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.aliplayer.view.more.ShowMoreView

class ShowMoreScreenCastListener : ShowMoreView.OnScreenCastButtonClickListener {
    override fun onScreenCastClick() {
    }
}
