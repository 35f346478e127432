/*
 * Binds an EquipmentListView to BasePresenter and adds no requests of its own.
 */
package cn.dormevia.feng.presenter

import cn.dormevia.feng.base.BasePresenter
import cn.dormevia.feng.view.EquipmentListView

class EquipmentListPresenter(view: EquipmentListView): BasePresenter<EquipmentListView>(view){}
