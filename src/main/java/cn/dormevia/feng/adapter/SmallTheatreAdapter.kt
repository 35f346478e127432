/*
 * Binds one video record per row with its title, publish time, like and comment counts, a cover
 * and a like icon. Clicks on the more, like, comment and row views all go to the item-child click
 * listener for the host to handle.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.tools.GlideUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SmallTheatreAdapter : BaseQuickAdapter<VideoListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_small_theatre) {
    override fun convert(helper: BaseViewHolder, item: VideoListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv_more).addOnClickListener(R.id.iv_like).addOnClickListener(R.id.tv_like)
        .addOnClickListener(R.id.iv_comment).addOnClickListener(R.id.tv_comment).addOnClickListener(R.id.cl_item)

        helper.setText(R.id.tv_title,item.name) //剧名
        helper.setText(R.id.tv_time,item.publishTime) //发布时间
        helper.setText(R.id.tv_like,item.likeNumber.toString())  //点赞数
        helper.setText(R.id.tv_comment,item.commentNumber.toString()) //评论数
        GlideUtils.showImage(item.picUrl,helper.getView(R.id.riv))
        // The divider is hidden only when adapterPosition equals data.size - 1. With 5 items, only
        // position 4 hides it.
        if (helper.adapterPosition == data.size-1){
            helper.setGone(R.id.view, false)
        }else{
            helper.setGone(R.id.view, true)
        }

        // isLike == 1 shows the filled icon and any other value shows the unliked one, so both
        // branches reset a recycled view.
        if (item.isLike == 1){
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_s)
        }else{
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_un)
        }

    }
}
