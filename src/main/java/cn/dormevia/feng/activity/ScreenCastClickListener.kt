/*
 * Receives ShowMoreView's screen-cast button clicks and takes no action on them.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.aliplayer.view.more.ShowMoreView

class ScreenCastClickListener : ShowMoreView.OnScreenCastButtonClickListener{
    override fun onScreenCastClick() {}
}
