/*
 * Adds one callback to BaseView, fired once a prize address has been saved.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView

interface PrizeAddressView : BaseView {

    fun saveAddress()

}
