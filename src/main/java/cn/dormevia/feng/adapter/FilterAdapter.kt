/*
 * Shows filter labels as chips with one highlighted at selectIndex, and a null or empty name shows
 * the fixed all-labels text.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.LabelListBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FilterAdapter : BaseQuickAdapter<LabelListBean.LabelBean, BaseViewHolder>(R.layout.item_filter) {

    /**
     * Compared with the adapter position on each bind, so the list must be refreshed after it
     * changes; it starts at the first chip.
     */
    var selectIndex = 0
    override fun convert(helper: BaseViewHolder, item: LabelListBean.LabelBean) {
        helper.setText(
            R.id.tv_name,
            if (item.name == null || item.name.isEmpty()) "全部" else item.name
        )
        if (helper.adapterPosition == selectIndex) {
            helper.setBackgroundRes(R.id.tv_name, R.drawable.select_attr_enabled_true)
        } else {
            // Resource 0 removes the background, so a recycled chip does not keep the selected
            // look.
            helper.setBackgroundRes(R.id.tv_name, 0)
        }
    }
}
