/*
 * Binds each recommended audio record to a row with the uploader's avatar and name, cover, title,
 * comment and like counts, time and like state. The avatar, play, comment, like and share views,
 * and the two count labels, are registered as child-click targets, so taps on the counts also
 * reach the item-child click listener.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RecommendAudioBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyRecommendAudioAdapter : BaseQuickAdapter<RecommendAudioBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_recommend_audio) {
    override fun convert(helper: BaseViewHolder, item: RecommendAudioBean.PageBean.RecordsBean) {

        helper.addOnClickListener(R.id.iv)
        helper.addOnClickListener(R.id.iv_play)
        helper.addOnClickListener(R.id.iv_comment)
        helper.addOnClickListener(R.id.tv_comment_number)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.tv_like_number)
        helper.addOnClickListener(R.id.iv_share)


        Glide.with(mContext).load(item.relationUser.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv))
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video))
        helper.setText(R.id.tv_name, item.relationUser.nickname)
        helper.setText(R.id.tv_content, item.name)
        helper.setText(R.id.tv_comment_number, "${item.commentNumber}")
        helper.setText(R.id.tv_like_number, "${item.likeNumber}")
        helper.setText(R.id.tv_time, item.publishTime)
        // Only isLike equal to 1 shows the filled icon. Every other value replaces whatever a
        // recycled row showed with the unliked one.
        if (item.isLike == 1) {
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_un)
        }

    }
}
