/*
 * Binds type labels as chips, styles the item with select == 1 as active, and toggles spacer views
 * at both ends of the list. The selection lives in the data items, so the host moves it by
 * changing select and refreshing.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.TypeTextBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TypeListAdapter : BaseQuickAdapter<TypeTextBean, BaseViewHolder>(R.layout.item_type_text) {
    override fun convert(helper: BaseViewHolder, item: TypeTextBean) {
        helper.setText(R.id.tv,item.name)
        // A selected chip gets white text on the cyan background; every other chip gets grey text
        // on the grey background.
        if (item.select == 1){
            helper.setTextColor(R.id.tv, Color.parseColor("#ffffff"))
            helper.setBackgroundRes(R.id.tv, R.drawable.bg_round_cyna_4)
        }else{
            helper.setTextColor(R.id.tv, Color.parseColor("#666666"))
            helper.setBackgroundRes(R.id.tv, R.drawable.bg_round_gray_4)
        }
        // view_one shows only at position 0 and view_two only at the last position. Position 0 is
        // checked first, so a one-item list shows view_one alone.
        if (helper.adapterPosition == 0){
            helper.setVisible(R.id.view_one, true)
            helper.setVisible(R.id.view_two, false)

        }else if (helper.adapterPosition == data.size - 1){
            helper.setVisible(R.id.view_one, false)
            helper.setVisible(R.id.view_two, true)

        }else{
            helper.setVisible(R.id.view_one, false)
            helper.setVisible(R.id.view_two, false)

        }
    }
}
