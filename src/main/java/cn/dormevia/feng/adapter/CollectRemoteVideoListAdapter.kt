/*
 * Shows collected remote videos with description, publish time, comment and like counts, author
 * name and avatar, and a cover. A record whose id equals its parentId gets a different layout from
 * the others. Eight child views report clicks, so the host must separate them by view id.
 */
package cn.dormevia.feng.adapter

import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.MyRemoteVideoListBean

class CollectRemoteVideoListAdapter(mCallback: BaseRecycleAdapter.Callback) : BaseRecycleAdapter<MyRemoteVideoListBean.PageBean.RecordsBean, RecyclerViewHolder>(R.layout.item_remote_video_list_collect, mCallback) {

    /**
     * Makes every row holder a RecyclerViewHolder tied to this adapter.
     */
    override fun createBaseViewHolder(view: View): RecyclerViewHolder {
        return RecyclerViewHolder(this, view)
    }

    override fun convert(helper: RecyclerViewHolder, item: MyRemoteVideoListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv_cover)
            .addOnClickListener(R.id.tv_comment_number)
            .addOnClickListener(R.id.iv_zan)
            .addOnClickListener(R.id.tv_zan_number)
            .addOnClickListener(R.id.ll_comment)
            .addOnClickListener(R.id.iv_play)
            .addOnClickListener(R.id.iv_share)
            .addOnClickListener(R.id.ll)
        helper.setText(R.id.tv_content,item.description)
        helper.setText(R.id.tv_time,item.publishTime)
        helper.setText(R.id.tv_comment_number,item.commentNumber.toString())
        helper.setText(R.id.tv_zan_number,item.likeNumber.toString())
        // relationUser is read with no null check, both here and for the avatar below.
        helper.setText(R.id.tv_name,item.relationUser.nickname)
        // Only isLike == 1 shows the liked icon.
        if(item.isLike==1){
            helper.setImageResource(R.id.iv_zan,R.mipmap.icon_zan_s)
        }else{
            helper.setImageResource(R.id.iv_zan,R.mipmap.icon_zan_un)
        }
        // iv_video and iv get the same indexPic, so whichever of them is visible shows the cover.
        helper.setImageForNet(R.id.iv_video,item.indexPic,R.mipmap.ic_default)
        helper.setImageForNet(R.id.iv,item.indexPic,R.mipmap.ic_default)
        helper.setImageForNet(R.id.iv_head,item.relationUser.headPortrait,R.mipmap.ic_default_avatar)
        // When id equals parentId, iv and iv_share are shown and iv_video and iv_play are removed;
        // otherwise it is the reverse. Both branches set all four views, so a recycled row never
        // keeps its previous layout.
        if (item.id == item.parentId) {
            helper.setGone(R.id.iv_video, false)
            helper.setGone(R.id.iv_play, false)
            helper.setGone(R.id.iv, true)
            helper.setGone(R.id.iv_share, true)
        } else {
            helper.setGone(R.id.iv_video, true)
            helper.setGone(R.id.iv_play, true)
            helper.setGone(R.id.iv, false)
            helper.setGone(R.id.iv_share, false)
        }
    }

}
