package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.MyRemoteVideoListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The user's own videoTogether entries. The row (ll), the video, the like and comment labels
 * with their counts, and share all report through the child-click listener.
 */
class RemoteVideoListAdapter : BaseQuickAdapter<MyRemoteVideoListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_remote_video_list) {

    override fun convert(helper: BaseViewHolder, item: MyRemoteVideoListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.ll, R.id.frameVideo, R.id.ivVideo, R.id.tv, R.id.tv_like_num,
            R.id.tv2, R.id.tv_comment_num, R.id.iv_share)
        Glide.with(mContext).load(item.indexPic).centerCrop().error(R.mipmap.ic_default)
            .into(helper.getView<ImageView>(R.id.ivVideo))
        helper.setText(R.id.tv_content, item.description)
        helper.setText(R.id.tv_time, item.publishTime)
        helper.setText(R.id.tv_like_num, item.likeNumber.toString())
        helper.setText(R.id.tv_comment_num, item.commentNumber.toString())
        // A liked entry shows its like label and count in the theme colour.
        val likeColor = Color.parseColor(if (item.isLike == 1) "#14BEB8" else "#999999")
        helper.setTextColor(R.id.tv, likeColor)
            .setTextColor(R.id.tv_like_num, likeColor)
    }
}
