/*
 * Binds another user's remote video records into item_remote_video_list_other rows with
 * description, time, counts, praise icon and a cover. The adapter is built on BaseRecycleAdapter
 * with a caller-supplied callback and creates its own RecyclerViewHolder for each row. The cover
 * is given to both image views, and comparing id with parentId decides which image and play pair
 * stays visible.
 */
package cn.dormevia.feng.adapter

import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.MyRemoteVideoListBean

class OtherRemoteVideoListAdapter(mCallback: BaseRecycleAdapter.Callback) : BaseRecycleAdapter<MyRemoteVideoListBean.PageBean.RecordsBean, RecyclerViewHolder>(R.layout.item_remote_video_list_other, mCallback) {
    override fun createBaseViewHolder(view: View): RecyclerViewHolder {
        // The holder receives this adapter as its callback through a cast, which fails at runtime
        // unless the adapter class implements RecyclerViewHolder.Callback.
        return RecyclerViewHolder(this as RecyclerViewHolder.Callback, view)
    }

    override fun convert(helper: RecyclerViewHolder, item: MyRemoteVideoListBean.PageBean.RecordsBean) {
        // Both play buttons are registered, but only the one the id check leaves visible can be
        // tapped.
        helper.addOnClickListener(R.id.iv_comment)
                .addOnClickListener(R.id.tv_comment)
                .addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.tv_praise)
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.iv_play)
                .addOnClickListener(R.id.iv_play_00)
                .addOnClickListener(R.id.ll)
        helper.setText(R.id.tv_content,item.getDescription())
        helper.setText(R.id.tv_time,item.getPublishTime())

        helper.setText(R.id.tv_comment, item.getCommentNumber().toString())
        helper.setText(R.id.tv_praise, item.getLikeNumber().toString())
        // Only isLike 1 shows the filled praise icon.
        if (item.getIsLike() == 1) {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_praise, R.mipmap.icon_zan_un)
        }
        // Both images receive the same indexPic with ic_default as the fallback before visibility
        // is decided, so whichever view the id check leaves visible already has the cover.
        helper.setImageForNet(R.id.iv_video, item.getIndexPic(), R.mipmap.ic_default)
        helper.setImageForNet(R.id.iv_00, item.getIndexPic(), R.mipmap.ic_default)
        // Equal ids, e.g. id 5 with parentId 5, mark the source video; id 8 with parentId 5 takes
        // the else branch.
        if (item.getId() == item.getParentId()) {
            //源视频 显示 iv_00 和 iv_play_00
            helper.setGone(R.id.iv_video, false)
            helper.setGone(R.id.iv_play, false)
            helper.setGone(R.id.iv_00, true)
            helper.setGone(R.id.iv_play_00, true)
        } else {
            //非源视频 显示 iv_video 和 iv_play
            helper.setGone(R.id.iv_video, true)
            helper.setGone(R.id.iv_play, true)
            helper.setGone(R.id.iv_00, false)
            helper.setGone(R.id.iv_play_00, false)
        }


    }

}
