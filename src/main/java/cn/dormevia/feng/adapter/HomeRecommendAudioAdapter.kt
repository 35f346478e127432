/*
 * Binds recommended-audio records into item_recommend_audio: a circular author avatar, a cover
 * image, the author, name and date, comment and like counts, and a like icon. It handles no taps
 * itself. It registers seven child views whose taps go to whatever item-child click listener the
 * host sets on this adapter.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RecommendAudioBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeRecommendAudioAdapter : BaseQuickAdapter<RecommendAudioBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_recommend_audio) {

    override fun convert(helper: BaseViewHolder, item: RecommendAudioBean.PageBean.RecordsBean) {
        // Only the views registered here reach the host's child-click callback, and the
        // registration runs again on every bind.
        helper.addOnClickListener(R.id.iv_avatar)
        helper.addOnClickListener(R.id.iv_collection)
        helper.addOnClickListener(R.id.iv_share)
        helper.addOnClickListener(R.id.tv_comment)
        helper.addOnClickListener(R.id.iv_zan)
        helper.addOnClickListener(R.id.tv_zan)
        helper.addOnClickListener(R.id.iv_play)
        // A failed load falls back to a default image; the avatar is circle-cropped and the cover
        // is center-cropped.
        Glide.with(mContext).load(item.headPortrait).error(R.mipmap.ic_default_avatar)
            .circleCrop().into(helper.getView<ImageView>(R.id.iv_avatar))
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default)
            .centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
        helper.setText(R.id.tv_nickname, item.author)
        helper.setText(R.id.tv_content, item.name)
        helper.setText(R.id.tv_comment, item.commentNumber.toString())
        helper.setText(R.id.tv_zan, item.likeNumber.toString())
        helper.setText(R.id.tv_date, item.publishTime)
        // Only isLike == 1 shows the selected icon, and 0 or any other value shows the unselected
        // one; setting both cases stops a recycled row from keeping the old state.
        if (item.isLike == 1) {
            helper.setImageResource(R.id.iv_zan, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_zan, R.mipmap.icon_zan_un)
        }
    }
}
