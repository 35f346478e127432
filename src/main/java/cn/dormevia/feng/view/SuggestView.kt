/*
 * Adds one callback to BaseView, fired once a suggestion is submitted.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface SuggestView: BaseView {
    fun suggest()
}
