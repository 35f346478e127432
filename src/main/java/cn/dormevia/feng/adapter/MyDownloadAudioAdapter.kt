/*
 * Binds each downloaded audio entry to a row with the uploader's avatar and name, cover, title,
 * comment and like counts, time, and a like icon that reflects isLike. The play, comment, like,
 * share and delete views are registered as child-click targets for the hosting screen to handle.
 */
package cn.dormevia.feng.adapter

import androidx.recyclerview.widget.RecyclerView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.AudioListBean
import cn.dormevia.feng.tools.DensityUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyDownloadAudioAdapter : BaseQuickAdapter<AudioListBean.ResultBean, BaseViewHolder>(R.layout.item_download_audio) {
    override fun convert(helper: BaseViewHolder, item: AudioListBean.ResultBean) {
        // Only the row at position 0 gets a 15dp top margin. Other rows set it back to 0, because
        // a holder recycled from the first position would otherwise keep the extra gap.
        if (helper.layoutPosition == 0) {
            val params: RecyclerView.LayoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = DensityUtil.dp2px(helper.itemView.context, 15f)
            helper.itemView.layoutParams = params
        } else {
            val params: RecyclerView.LayoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
            params.topMargin = 0
            helper.itemView.layoutParams = params
        }
        helper.addOnClickListener(R.id.iv_play)
        helper.addOnClickListener(R.id.iv_comment)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.iv_share)
        helper.addOnClickListener(R.id.tv_delete)


        Glide.with(mContext).load(item.relationUser.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv))
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video))
        helper.setText(R.id.tv_name, item.relationUser.nickname)
        helper.setText(R.id.tv_content, item.name)
        helper.setText(R.id.tv_comment_number, "${item.commentNumber}")
        helper.setText(R.id.tv_like_number, "${item.likeNumber}")
        helper.setText(R.id.tv_time, item.publishTime)
        // Only isLike equal to 1 shows the filled icon; any other value shows the unliked one.
        if (item.isLike == 1) {
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_un)
        }
    }
}
