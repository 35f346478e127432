/*
 * Binds recommended audio records into item_recommend_audio_state rows, showing each record's
 * review state next to its cover, title, counts and publish time. The adapter library calls
 * convert once per bound row with that row's holder and record. Taps on the registered child ids
 * reach whatever item-child click listener the owner sets on the adapter. Rows are recycled, so
 * every branch of the review check sets enabled state, marker visibility, label and text color
 * explicitly instead of relying on the layout's defaults.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RecommendAudioBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyRecommendAudioStateAdapter : BaseQuickAdapter<RecommendAudioBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_recommend_audio_state) {

    override fun convert(helper: BaseViewHolder, item: RecommendAudioBean.PageBean.RecordsBean) {
        // Registers the row body and the comment, praise and share views as child-click targets;
        // the owner's listener tells them apart by view id.
        helper.addOnClickListener(R.id.cl).addOnClickListener(R.id.iv_comment)

            .addOnClickListener(R.id.tv_comment).addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.tv_praise).addOnClickListener(R.id.iv_share)

        val ivComment = helper.getView<ImageView>(R.id.iv_comment)
        val tvComment = helper.getView<TextView>(R.id.tv_comment)
        val ivPraise = helper.getView<ImageView>(R.id.iv_praise)
        val tvPraise = helper.getView<TextView>(R.id.tv_praise)
        val ivShare = helper.getView<ImageView>(R.id.iv_share)
        val cl = helper.getView<ConstraintLayout>(R.id.cl)

        //是否通过 0-审核中，1-审核通过，其余-审核不通过
        if (item.getIsPass() == 0) {
            ivComment.setEnabled(true)
            tvComment.setEnabled(true)
            ivPraise.setEnabled(true)
            tvPraise.setEnabled(true)
            ivShare.setEnabled(true)
            helper.setGone(R.id.iv_red_down, false)
            helper.setText(R.id.tv_state, "审核中")
            helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"))
        } else if (item.getIsPass() == 1) {
            ivComment.setEnabled(true)
            tvComment.setEnabled(true)
            ivPraise.setEnabled(true)
            tvPraise.setEnabled(true)
            ivShare.setEnabled(true)
            helper.setGone(R.id.iv_red_down, false)
            helper.setText(R.id.tv_state, "审核通过")
            helper.setTextColor(R.id.tv_state, Color.parseColor("#999999"))
        } else {
            // Disabled views do not run their click listeners, so a rejected record's comment,
            // praise and share taps are not delivered even though they stay registered; the cl
            // body is never disabled here and still reports taps.
            ivComment.setEnabled(false)
            tvComment.setEnabled(false)
            ivPraise.setEnabled(false)
            tvPraise.setEnabled(false)
            ivShare.setEnabled(false)
            helper.setGone(R.id.iv_red_down, true)
            helper.setText(R.id.tv_state, "审核不通过")
            helper.setTextColor(R.id.tv_state, Color.parseColor("#F7152B"))
        }
        // error() swaps in ic_default when the cover URL fails to load; centerCrop fills iv_video
        // by cropping instead of letterboxing.
        Glide.with(mContext).load(item.getPicUrl()).error(R.mipmap.ic_default)
            .centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
        helper.setText(R.id.tv_content, item.getName())
        helper.setText(R.id.tv_comment, item.getCommentNumber().toString())
        helper.setText(R.id.tv_praise, item.getLikeNumber().toString())
        helper.setText(R.id.tv_time, item.getPublishTime())
        // Only isLike 1 selects the filled praise icon; 0 or any other value shows the unselected
        // one.
        if (item.getIsLike() == 1) {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_un)
        }
    }
}
