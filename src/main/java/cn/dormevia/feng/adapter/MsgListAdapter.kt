/*
 * Binds a message record into an item_msg_list row with the related user's avatar and nickname,
 * the content, the time, an unread marker and a type label. Taps on the root, delete and report
 * views go to the host's item-child listener.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.MsgListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MsgListAdapter : BaseQuickAdapter<MsgListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_msg_list) {

    override fun convert(helper: BaseViewHolder, item: MsgListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.ll_root)
        helper.addOnClickListener(R.id.tv_delete)
            .addOnClickListener(R.id.tv_report)

        // relationUser supplies the avatar and name; the avatar is cropped to a circle and falls
        // back to the default avatar on error.
        val commentUser = item.relationUser

        //头像
        Glide.with(mContext).load(commentUser.headPortrait)
            .error(R.mipmap.ic_default_avatar)
            .circleCrop()
            .into(helper.getView<ImageView>(R.id.iv_photo))
        //名称
        helper.setText(R.id.tv_name, commentUser.nickname)
        //评论内容
        helper.setText(R.id.tv_content, item.content)
        //评论时间
        helper.setText(R.id.tv_time, item.publishTime)
        //阅读的状态
        if (item.isRead == 1) {
            helper.setGone(R.id.iv_read, false)
        } else {
            helper.setGone(R.id.iv_read, true)
        }
        //类型
        if (item.type == 0) {
            helper.setGone(R.id.tv_type, false)
        } else {
            helper.setGone(R.id.tv_type, true)
        }
    }
}
