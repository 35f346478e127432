package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Picture paths of a post being written. The item "1" is the add tile: the add image and no
 * delete icon.
 */
class AddPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_photo) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.addOnClickListener(R.id.iv_video)
            .addOnClickListener(R.id.iv_delete)
        val iv = helper.getView<ImageView>(R.id.iv_video)
        if (item == "1") {
            helper.setGone(R.id.iv_delete, false)
            Glide.with(mContext).load(R.mipmap.icon_add_photo).into(iv)
        } else {
            helper.setGone(R.id.iv_delete, true)
            Glide.with(mContext).load(item).centerCrop().error(R.mipmap.ic_default).into(iv)
        }
    }
}
