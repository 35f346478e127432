/*
 * Binds SettingView to BasePresenter and adds no requests of its own.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.view.SettingView

class SettingPresenter(view: SettingView) : BasePresenter<SettingView>(view)
