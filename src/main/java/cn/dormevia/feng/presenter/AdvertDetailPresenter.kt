/*
 * Presenter bound to AdvertDetailView that adds no requests beyond BasePresenter.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.view.AdvertDetailView

class AdvertDetailPresenter(view: AdvertDetailView) : BasePresenter<AdvertDetailView>(view) {
}
