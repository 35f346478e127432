/*
 * Binds audio records into item_audio rows: cover picture, name, comment and like counts, publish
 * time, and a liked or unliked thumb icon. Six child views are registered so the host handles taps
 * on them.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RecommendAudioBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyAudioAdapter :
    BaseQuickAdapter<RecommendAudioBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_audio) {

    override fun convert(helper: BaseViewHolder, item: RecommendAudioBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.ll_root)
        helper.addOnClickListener(R.id.layout_video)
        helper.addOnClickListener(R.id.tv_msg)
        helper.addOnClickListener(R.id.iv_good)
        helper.addOnClickListener(R.id.tv_good)
        helper.addOnClickListener(R.id.iv_share)


        //视频的封面
        Glide.with(mContext).load(item.picUrl)
            .error(R.mipmap.ic_default).centerCrop()
            .into(helper.getView<ImageView>(R.id.iv_video))


        val content = item.name
        helper.setText(R.id.tv_content, content)

        // The counts go through a string template so setText receives text; an Int argument would
        // be read as a string resource id.
        helper.setText(R.id.tv_msg, "${item.commentNumber}")
        helper.setText(R.id.tv_good, "${item.likeNumber}")
        //显示时间
        helper.setText(R.id.tv_time, item.publishTime)
        val good = item.isLike
        //判断是否点赞
        if (good == 1) {
            helper.setImageResource(R.id.iv_good, R.mipmap.icon_zan_s)
        } else {
            helper.setImageResource(R.id.iv_good, R.mipmap.icon_zan_un)
        }
    }
}
