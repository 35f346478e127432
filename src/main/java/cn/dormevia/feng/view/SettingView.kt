/*
 * Adds nothing to BaseView, so an implementer needs only BaseView's members.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface SettingView: BaseView {
}
