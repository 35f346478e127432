/*
 * Binds recommended audio records into item_remote_sing rows with cover, title, comment and like
 * counts, publish time and a praise icon chosen from isLike. It uses the same record type and
 * child-click ids as MyRecommendAudioStateAdapter but shows no review state and never changes
 * whether a view is enabled.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RecommendAudioBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyRemoteSingAdapter : BaseQuickAdapter<RecommendAudioBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_remote_sing) {

    override fun convert(helper: BaseViewHolder, item: RecommendAudioBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.cl).addOnClickListener(R.id.iv_comment)

            .addOnClickListener(R.id.tv_comment).addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.tv_praise).addOnClickListener(R.id.iv_share)

        // The cover falls back to ic_default when its URL fails to load.
        Glide.with(mContext).load(item.getPicUrl()).error(R.mipmap.ic_default)
            .centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
        helper.setText(R.id.tv_content, item.getName())
        helper.setText(R.id.tv_comment, item.getCommentNumber().toString())
        helper.setText(R.id.tv_praise, item.getLikeNumber().toString())
        helper.setText(R.id.tv_time, item.getPublishTime())
        // Only isLike 1 selects the filled praise icon; every other value shows the unselected
        // one.
        if (item.getIsLike() == 1) {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_un)
        }
    }
}
