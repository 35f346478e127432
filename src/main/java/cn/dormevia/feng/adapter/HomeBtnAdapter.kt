/*
 * Shows the home shortcut buttons, each with its string label and an icon picked by the row's
 * adapter position.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeBtnAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_home_btn) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv,item)
        // Icons are fixed per position 0 through 5, so reordering the label list changes which
        // label each icon sits beside. Position 6 or higher sets no icon, leaving the image view
        // as the layout or a recycled row left it.
        if (helper.getAdapterPosition() == 0){
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_home_btn1)
        }else if (helper.getAdapterPosition() == 1){
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_home_btn2)
        }else if (helper.getAdapterPosition() == 2){
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_home_btn3)
        }else if (helper.getAdapterPosition() == 3){
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_home_btn4)
        }else if (helper.getAdapterPosition() == 4){
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_home_btn5)
        }else if (helper.getAdapterPosition() == 5){
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_home_btn6)
        }

    }
}
