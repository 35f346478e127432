/*
 * Shows a list of image URLs, one per item_show_photo row: each string is center-cropped into
 * iv_video, with ic_default shown when the load fails.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PhotoShowAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_show_photo) {

    override fun convert(helper: BaseViewHolder, item: String) {
        Glide.with(mContext).load(item).centerCrop().error(R.mipmap.ic_default)
            .into(helper.getView<ImageView>(R.id.iv_video))
    }
}
