/*
 * Extends BaseBean with one nullable result that holds two nullable strings.
 */
package cn.dormevia.feng.bean

import cn.dormevia.feng.base.BaseBean

class SearchTypeBean: BaseBean(){
    var result: SearchTypeResult? = null
    /**
     * Declared inner, so each instance keeps a reference to its enclosing SearchTypeBean.
     */
    inner class SearchTypeResult{
        var operaEntrance: String? = null
        var program: String? = null
    }
}
