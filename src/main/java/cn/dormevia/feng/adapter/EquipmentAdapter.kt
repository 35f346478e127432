/*
 * Shows the devices listed by EquipmentListActivity with their names and uses each item's state to
 * choose between a progress bar, a shown image and the name color.
 */
package cn.dormevia.feng.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.EquipmentListActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EquipmentAdapter(context: Context) : BaseQuickAdapter<EquipmentListActivity.LelinkServiceBean,BaseViewHolder>(R.layout.item_equipment){

    /**
     * Used with !! for every color lookup, so setting it to null makes the next bind throw.
     */
    var context: Context? = context

    override fun convert(helper: BaseViewHolder, item: EquipmentListActivity.LelinkServiceBean) {
        helper.addOnClickListener(R.id.cl_item)
        val info = item.info
        helper.setText(R.id.tv_name,info.name)
        // State -1 shows neither the progress bar nor the image and uses gray text; state 0 shows
        // the progress bar with blue text; any other value, e.g. 1, shows the image with blue
        // text.
        when (item.state) {
            -1 -> {
                helper.setGone(R.id.pb,false)
                helper.setGone(R.id.iv_video,false)
                helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context!!,R.color.alivc_common_font_gray_333))
            }
            0 -> {
                helper.setGone(R.id.pb,true)
                helper.setGone(R.id.iv_video,false)
                helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context!!,R.color.blue_14beb8))
            }
            else -> {
                helper.setGone(R.id.pb,false)
                helper.setGone(R.id.iv_video,true)
                helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context!!,R.color.blue_14beb8))
            }
        }
    }

}
