/*
 * Binds video records as cards with a cover, a name, a like icon, like and comment counts, and a
 * publish time. Clicks on the cover, like icon, like count, more, collect and name views go to the
 * item-child click listener.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.VideoListBean

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VideoListAdapter : BaseQuickAdapter<VideoListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_video_list) {
    override fun convert(helper: BaseViewHolder, item: VideoListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv_video)
        helper.addOnClickListener(R.id.iv_like)
        helper.addOnClickListener(R.id.tv_like)
        helper.addOnClickListener(R.id.iv_more)
        helper.addOnClickListener(R.id.tv_collect)
        helper.addOnClickListener(R.id.tv_name)

        // Both Glide requests target iv_video. Starting a new request into a view clears the
        // earlier one, so the row ends up with the cover from picUrl, or ic_default if that load
        // fails.
        Glide.with(mContext)
            .load(R.mipmap.ic_default)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .dontAnimate()
            .into(helper.getView(R.id.iv_video))

        // skipMemoryCache(false) keeps the memory cache in use, and DiskCacheStrategy.ALL stores
        // both the original and the transformed image on disk. The cover is centre-cropped to fill
        // the view.
        Glide
            .with(mContext)
            .load(item.picUrl)
            .error(R.mipmap.ic_default)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .dontAnimate()
            .centerCrop()
            .into(helper.getView(R.id.iv_video))

        helper.setText(R.id.tv_name,item.name)

        // isLike == 1 selects the filled icon and any other value the unliked one.
        if (item.isLike == 1){
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_s)
        }else{
            helper.setImageResource(R.id.iv_like, R.mipmap.icon_zan_un)
        }

        helper.setText(R.id.tv_like,item.likeNumber.toString())  //点赞数
        helper.setText(R.id.tv_comment,item.commentNumber.toString()) //评论数
        helper.setText(R.id.tv_time,item.publishTime) //发布时间

    }
}
