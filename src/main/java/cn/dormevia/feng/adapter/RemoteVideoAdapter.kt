/*
 * Binds each videoTogether entry to a row, showing its cover picture, the related user's nickname,
 * and a highlight colour on the chosen entry.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RemoteVideoListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The entries of a videoTogether group. The entry on show (choose == 1) is framed.
 */
class RemoteVideoAdapter : BaseQuickAdapter<RemoteVideoListBean.ResultBean, BaseViewHolder>(R.layout.item_remote_video) {

    override fun convert(helper: BaseViewHolder, item: RemoteVideoListBean.ResultBean) {
        // The cover is centre-cropped, and the default image shows when the load fails.
        Glide.with(mContext).load(item.indexPic).centerCrop().error(R.mipmap.ic_default)
            .into(helper.getView<ImageView>(R.id.iv_cover))
        // With no related user, the nickname is null and the label shows empty.
        helper.setText(R.id.tv_nickname, item.relationUser?.nickname)
        // Both branches set both colours because rows are reused: an unchosen row must clear a
        // frame left over from an earlier chosen entry.
        if (item.choose == 1) {
            helper.setBackgroundColor(R.id.cl_item, Color.parseColor("#14BEB8"))
            helper.setTextColor(R.id.tv_nickname, Color.parseColor("#14BEB8"))
        } else {
            helper.setBackgroundColor(R.id.cl_item, Color.TRANSPARENT)
            helper.setTextColor(R.id.tv_nickname, Color.parseColor("#333333"))
        }
    }
}
