/*
 * Binds comment entries on a work's detail screen: the commenter's name, avatar and time, plus a
 * body chosen by state. State 0 shows a waiting message. State 1 shows a video cover in one of two
 * layouts picked by videoType. State 2 shows the refuse label with the comment text. The two
 * covers and the avatar register child clicks, so the host decides what a tap on each does.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.WorkDetailBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WorkCommentAdapter : BaseQuickAdapter<WorkDetailBean.ResultBean.CommentListBean, BaseViewHolder>(R.layout.item_work_comment) {
    override fun convert(helper: BaseViewHolder, item: WorkDetailBean.ResultBean.CommentListBean) {
        helper.addOnClickListener(R.id.iv_cover_2).addOnClickListener(R.id.iv_cover_1).addOnClickListener(R.id.iv_head)
        helper.setText(R.id.tv_time, item.publishTime)
        helper.setText(R.id.tv_name, item.commentUser.nickname)
        Glide
            .with(mContext)
            .load(item.commentUser.headPortrait)
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .circleCrop()
            .into(helper.getView(R.id.iv_head))

        // For any state other than 0, 1 or 2, no visibility or text is set, so the row keeps what
        // its recycled holder last displayed.
        if (item.state==0||item.state==1||item.state==2){
            if (item.state==0){
                // In state 0 only tv_content is shown, built as "等待" + nickname + "的点评。", and
                // every cover, play icon and label is set GONE.
                helper.setGone(R.id.tv_refuse, false)
                helper.setGone(R.id.tv_content, true)
                helper.setText(R.id.tv_content,"等待"+item.commentUser.nickname+"的点评。")

                helper.setGone(R.id.tv_two, false)
                helper.setGone(R.id.iv_play_2, false)
                helper.setGone(R.id.iv_cover_2, false)
                helper.setGone(R.id.tv_one, false)
                helper.setGone(R.id.iv_play_1, false)
                helper.setGone(R.id.iv_cover_1, false)

            }else if (item.state==1){
                helper.setGone(R.id.tv_refuse, false)
                // State 1 hides both the text and the refuse label, and the media block that
                // appears depends on videoType.
                helper.setGone(R.id.tv_content, false)

                // videoType 0 uses the tv_one, iv_play_1 and iv_cover_1 set and hides the _2 set;
                // any other videoType does the reverse.
                if (item.videoType==0){
                    helper.setGone(R.id.tv_two, false)
                    helper.setGone(R.id.iv_play_2, false)
                    helper.setGone(R.id.iv_cover_2, false)
                    helper.setGone(R.id.tv_one, true)
                    helper.setGone(R.id.iv_play_1, true)
                    helper.setGone(R.id.iv_cover_1, true)


                    // Clearing the drawable and setting ic_default before the Glide request keeps
                    // a recycled row from showing an old cover while indexPic loads.
                    helper.getView<ImageView>(R.id.iv_cover_1).setImageDrawable(null)
                    helper.setImageResource(R.id.iv_cover_1, R.mipmap.ic_default)
                    Glide
                        .with(mContext)
                        .load(item.indexPic)
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .centerCrop()
                        .into(helper.getView(R.id.iv_cover_1))
                }else{
                    helper.setGone(R.id.tv_two, true)
                    helper.setGone(R.id.iv_play_2, true)
                    helper.setGone(R.id.iv_cover_2, true)
                    helper.setGone(R.id.tv_one, false)
                    helper.setGone(R.id.iv_play_1, false)
                    helper.setGone(R.id.iv_cover_1, false)

                    helper.getView<ImageView>(R.id.iv_cover_1).setImageDrawable(null)
                    // In this layout the cover goes into iv_cover_2, with ic_default as both
                    // placeholder and error image.
                    Glide
                        .with(mContext)
                        .load(item.indexPic)
                        .placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default)
                        .centerCrop()
                        .into(helper.getView(R.id.iv_cover_2))
                }

            }else if (item.state==2){
                // State 2 shows both tv_refuse and tv_content, fills tv_content with the comment's
                // own content, and hides all media views.
                helper.setGone(R.id.tv_refuse, true)
                helper.setGone(R.id.tv_content, true)
                helper.setText(R.id.tv_content,item.content)

                helper.setGone(R.id.tv_two, false)
                helper.setGone(R.id.iv_play_2, false)
                helper.setGone(R.id.iv_cover_2, false)
                helper.setGone(R.id.tv_one, false)
                helper.setGone(R.id.iv_play_1, false)
                helper.setGone(R.id.iv_cover_1, false)
            }
        }

    }
}
