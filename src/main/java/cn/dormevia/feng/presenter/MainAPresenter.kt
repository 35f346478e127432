/*
 * Binds MainAView to BasePresenter without adding any requests.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.view.MainAView

class MainAPresenter(view: MainAView) : BasePresenter<MainAView>(view)
