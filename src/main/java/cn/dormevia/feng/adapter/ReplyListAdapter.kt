/*
 * Fills each reply row from one record: the author's avatar cropped to a circle, a name line that
 * also names the replied-to user when there is one, the text and time, and a delete control shown
 * only on the user's own replies.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.CommentChildListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Replies under one comment. The avatar, the reply icon and (on one's own replies) the delete
 * text report through the child-click listener.
 */
class ReplyListAdapter : BaseQuickAdapter<CommentChildListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_comment_reply) {

    override fun convert(helper: BaseViewHolder, item: CommentChildListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv_portrait_circle, R.id.iv_reply, R.id.img_delete)
        Glide.with(mContext).load(item.commentUser?.headPortrait).error(R.mipmap.ic_default_avatar)
            .circleCrop().into(helper.getView<ImageView>(R.id.iv_portrait_circle))
        // With a target, the line reads "A 回复 B". A null author nickname becomes the text "null"
        // there, through Kotlin string concatenation.
        val target = item.targetUser
        helper.setText(R.id.tv_nickname, if (target == null) item.commentUser?.nickname
            else item.commentUser?.nickname + " 回复 " + target.nickname)
        helper.setText(R.id.tv_reply_content, item.content)
        helper.setText(R.id.tv_reply_time, item.publishTime)
        // setGone shows the view when its flag is true, so an isSelf of null or false hides
        // delete.
        helper.setGone(R.id.img_delete, item.isSelf == true)
    }
}
