/*
 * Adds one callback to BaseView that delivers a non-null search-type result.
 */
package cn.dormevia.feng.view

import cn.dormevia.feng.base.BaseView
import cn.dormevia.feng.bean.SearchTypeBean

interface SearchView: BaseView {
    fun onSearchType(result: SearchTypeBean.SearchTypeResult)
}
