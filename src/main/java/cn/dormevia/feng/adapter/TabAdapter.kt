/*
 * Binds tab labels: it sets the name, restyles the text through initTextStyle, and marks the tab
 * with select == 1 with its underline. Only the last tab also shows iv_video.
 */
package cn.dormevia.feng.adapter

import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.TabBean
import cn.dormevia.feng.tools.CommonUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TabAdapter : BaseQuickAdapter<TabBean, BaseViewHolder>(R.layout.item_tab) {
    override fun convert(helper: BaseViewHolder, item: TabBean) {
        helper.setText(R.id.tv,item.name)
        val view: TextView = helper.getView(R.id.tv)
        CommonUtils.initTextStyle(mContext,view)
        // setVisible switches between VISIBLE and INVISIBLE, so unselected tabs keep the
        // underline's space and the labels do not shift.
        when(item.select){
            1->helper.setVisible(R.id.line,true)
            else->helper.setVisible(R.id.line,false)
        }

        // iv_video is shown only at position data.size - 1 and is set GONE everywhere else.
        if (helper.adapterPosition == data.size -1){
            helper.setGone(R.id.iv_video, true)
        }else{
            helper.setGone(R.id.iv_video, false)
        }


    }
}
