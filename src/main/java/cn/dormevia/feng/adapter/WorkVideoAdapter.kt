/*
 * Binds a user's posted works with a description, a publish time and one cover, using two layouts.
 * videoType 0 shows the _1 label, play icon and cover, and any other value shows the _2 set. Only
 * the whole row registers a child click, so the host gets a single tap target per item.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.WorkVideoBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WorkVideoAdapter : BaseQuickAdapter<WorkVideoBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_work_video) {
    override fun convert(helper: BaseViewHolder, item: WorkVideoBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.cl_item)
        helper.setText(R.id.tv_content,item.description)
        helper.setText(R.id.tv_time,item.publishTime)
        // Each branch sets all six views, so a recycled holder never keeps the other layout's
        // views visible.
        if (item.videoType==0){
            helper.setGone(R.id.tv_two, false)
            helper.setGone(R.id.iv_play_2, false)
            helper.setGone(R.id.iv_cover_2, false)
            helper.setGone(R.id.tv_one, true)
            helper.setGone(R.id.iv_play_1, true)
            helper.setGone(R.id.iv_cover_1, true)


            // Resetting iv_cover_1 to ic_default before loading stops the previous row's cover
            // from showing while indexPic is fetched.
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
            // The cover loads into iv_cover_2, centre-cropped, with ic_default as placeholder and
            // error image.
            Glide
                .with(mContext)
                .load(item.indexPic)
                .placeholder(R.mipmap.ic_default)
                .error(R.mipmap.ic_default)
                .centerCrop()
                .into(helper.getView(R.id.iv_cover_2))
        }
    }
}
