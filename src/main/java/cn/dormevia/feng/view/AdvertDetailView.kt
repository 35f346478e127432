/*
 * Declares no members beyond those inherited from BaseView.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface AdvertDetailView : BaseView {
}
