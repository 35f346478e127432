/*
 * Binds chosen people to item_add_person rows, where a record with id 0 acts as the "add" slot
 * instead of a real person; both the delete icon and the image report child clicks, so the host
 * separates adding from removing by view id.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.ChoosePersonBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddPersonAdapter : BaseQuickAdapter<ChoosePersonBean.PageBean.RecordsBean,BaseViewHolder>(R.layout.item_add_person) {

    override fun convert(helper: BaseViewHolder, item: ChoosePersonBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv_delete)
            .addOnClickListener(R.id.iv_video)
        // A null id makes the comparison false, so such a record is shown as a person, not as the
        // add slot.
        if (item.id?.toInt() == 0) {
            // setVisible hides with INVISIBLE, so the delete icon's space is kept and the row
            // keeps its size.
            helper.setVisible(R.id.iv_delete, false)
            helper.setImageResource(R.id.iv_video,R.mipmap.icon_add_photo)
            helper.setText(R.id.tv_name,"选择")
            helper.setTextColor(R.id.tv_name, Color.parseColor("#999999"))
        }else{
            helper.setVisible(R.id.iv_delete,true)
            Glide.with(mContext).load(item.headPortrait).centerCrop().error(R.mipmap.ic_default).into(helper.getView<ImageView>(R.id.iv_video))
            helper.setText(R.id.tv_name,item.nickname)
            helper.setTextColor(R.id.tv_name, Color.parseColor("#333333"))
        }
    }

}
