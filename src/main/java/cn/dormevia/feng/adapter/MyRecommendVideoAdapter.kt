/*
 * Binds recommended video records into item_recommend_video rows that take one of three layouts: a
 * notice card, a source co-shoot video, or a co-shoot video derived from another. The author
 * avatar, name, title, counts, time and praise icon are filled the same way for every record.
 * Visibility is then switched by type and by comparing id with parentId, and the cover is loaded
 * only into the image view left visible. Every branch sets the same group of views, so a recycled
 * row never keeps the previous record's layout.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RecommendVideoBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyRecommendVideoAdapter :
        BaseQuickAdapter<RecommendVideoBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_recommend_video) {

    override fun convert(helper: BaseViewHolder, item: RecommendVideoBean.PageBean.RecordsBean) {
        // Ids are registered even when the branch below hides that view; a view that is gone
        // cannot be tapped, so only the visible play button reports clicks.
        helper.addOnClickListener(R.id.iv_head).addOnClickListener(R.id.ll)
                .addOnClickListener(R.id.tv_join)
                .addOnClickListener(R.id.iv_play).addOnClickListener(R.id.iv_play_00)
                .addOnClickListener(R.id.iv_play2)
                .addOnClickListener(R.id.iv_comment)

                .addOnClickListener(R.id.tv_comment).addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.tv_praise).addOnClickListener(R.id.iv_share)

        // The avatar is cropped to a circle and falls back to ic_default_avatar when its URL
        // fails.
        Glide.with(mContext).load(item.getHeadPortrait()).error(R.mipmap.ic_default_avatar)
                .circleCrop().into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_name, item.getAuthor())
        helper.setText(R.id.tv_content, item.getName())
        helper.setText(R.id.tv_comment, item.getCommentNumber().toString())
        helper.setText(R.id.tv_praise, item.getLikeNumber().toString())
        helper.setText(R.id.tv_time, item.getPublishTime())
        // Only isLike 1 shows the filled praise icon.
        if (item.getIsLike() == 1) {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_un)
        }

        //视频类型：0通告，其余按合拍显示
        if (item.getType() == 0) {
            //通告
            helper.setGone(R.id.tv_join, false)
            // setGone(id, false) hides a view, so the notice card hides the join button and both
            // video image and play pairs and shows only iv2 with iv_play2.
            helper.setGone(R.id.iv_video, false)
            helper.setGone(R.id.iv_play, false)
            helper.setGone(R.id.iv_00, false)
            helper.setGone(R.id.iv_play_00, false)

            helper.setGone(R.id.iv2, true)
            helper.setGone(R.id.iv_play2, true)

            Glide.with(mContext).load(item.getIndexPic()).error(R.mipmap.ic_default)
                    .centerCrop().into(helper.getView<ImageView>(R.id.iv2))

            // Notice cards label tv_type with the record's classify name, whereas co-shoot rows
            // use a fixed label.
            helper.setText(R.id.tv_type, item.getClassifyName())
        } else {
            //合拍
            if (item.getId() == item.getParentId()) {
                //源视频 显示 iv_00 和 iv_play_00
                helper.setGone(R.id.iv_video, false)
                helper.setGone(R.id.iv_play, false)
                helper.setGone(R.id.iv_00, true)
                helper.setGone(R.id.iv_play_00, true)

                Glide.with(mContext).load(item.getIndexPic()).error(R.mipmap.ic_default)
                        .centerCrop().into(helper.getView<ImageView>(R.id.iv_00))
            } else {
                //非源视频 显示 iv_video 和 iv_play
                helper.setGone(R.id.iv_video, true)
                helper.setGone(R.id.iv_play, true)
                helper.setGone(R.id.iv_00, false)
                helper.setGone(R.id.iv_play_00, false)

                Glide.with(mContext).load(item.getIndexPic()).error(R.mipmap.ic_default)
                        .centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
            }

            // Both co-shoot layouts hide the notice image and play button and show tv_join, the
            // reverse of the notice branch.
            helper.setGone(R.id.iv2, false)
            helper.setGone(R.id.iv_play2, false)
            helper.setGone(R.id.tv_join, true)

            helper.setText(R.id.tv_type, "合拍")
        }

    }
}
