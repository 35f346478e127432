/*
 * Home data response wrapping an optional ResultBean under result.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

data class HomeDataV2Bean(val result: ResultBean? = null) : BaseBean() {
}
