/*
 * Shows comments with author avatar and name, content, time, a reply count line and an action icon
 * for the user's own comments.
 */
package cn.dormevia.feng.adapter

import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.CommentListBean

class CommentListAdapter(mCallback: BaseRecycleAdapter.Callback) : BaseRecycleAdapter<CommentListBean.PageBean.RecordsBean, RecyclerViewHolder>(R.layout.item_comment_list, mCallback) {

    /**
     * Makes every row holder a RecyclerViewHolder tied to this adapter.
     */
    override fun createBaseViewHolder(view: View): RecyclerViewHolder {
        return RecyclerViewHolder(this, view)
    }

    override fun convert(helper: RecyclerViewHolder, item: CommentListBean.PageBean.RecordsBean) {
        // Avatar, row and action icon each report child clicks, so the host tells them apart by
        // view id.
        helper.addOnClickListener(R.id.iv_head)
        helper.addOnClickListener(R.id.cl_item)
            .addOnClickListener(R.id.iv_handler)

        helper.setImageForNet(R.id.iv_head,item.commentUser.headPortrait,R.mipmap.ic_default_avatar)
        helper.setText(R.id.tv_name,item.commentUser.nickname)
        helper.setText(R.id.tv_content,item.content)
        helper.setText(R.id.tv_time,item.publishTime)
        // For example, commentNumber 3 gives "共3条回复".
        helper.setText(R.id.tv_reply,"共"+item.commentNumber+"条回复")
        // The action icon is shown only when isSelf() is true; otherwise it is hidden with
        // INVISIBLE, so it keeps its space.
        helper.setVisible(R.id.iv_handler,item.isSelf())
        // With no replies, the reply text and its icon are both removed from the layout.
        if(item.commentNumber==0){
            helper.setGone(R.id.tv_reply,false)
            helper.setGone(R.id.iv_reply,false)
        }else{
            helper.setGone(R.id.tv_reply,true)
            helper.setGone(R.id.iv_reply,true)
        }
    }

}
