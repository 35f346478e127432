/*
 * Shows chorus entries with name and picture and marks the entry whose id equals the stored
 * playing id with a playing icon and highlight color. It also gives the last row an end margin and
 * shows tv_fq only on the first row. setId only stores the id, so rows reflect it only once they
 * are rebound.
 */
package cn.dormevia.feng.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.ChorusBean
import cn.dormevia.feng.tools.DensityUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ChorusAdapter : BaseQuickAdapter<ChorusBean.ResultBean, BaseViewHolder>(R.layout.item_chorus) {


    /**
     * Compared with item.id in convert; it starts at 0.
     */
    private var _id:Long = 0//当前正在播放的视频id

    fun setId(id:Long){
        _id = id
    }

    override fun convert(helper: BaseViewHolder, item: ChorusBean.ResultBean) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        Glide.with(mContext).load(item.picUrl).centerCrop()
            .into(helper.getView<ImageView>(R.id.iv_pic))
        val view = helper.getView<LinearLayout>(R.id.root)
        helper.addOnClickListener(R.id.root)
        // The result is compared with itemCount - 1 and with 0 to pick out the last and the first
        // row.
        val parentPosition = getParentPosition(item)
        if (parentPosition == itemCount - 1) {//最后一个
            // Adds a 15dp end margin, converted with DensityUtil.dp2px, so the last row keeps
            // space from the edge.
            val layoutParams = view.layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = DensityUtil.dp2px(view.context, 15f)
            view.layoutParams = layoutParams
        }
        // Both branches set the icon and the text color, so a recycled row never keeps a playing
        // look from its previous item.
        if(item.id==_id){
            Glide.with(mContext).load(R.mipmap.icon_playing).centerCrop().into(helper.getView<ImageView>(R.id.iv_play))
            tvName.setTextColor(ContextCompat.getColor(view.context,R.color.blue_14beb8))
        }else{
            Glide.with(mContext).load(R.mipmap.ic_play).centerCrop().into(helper.getView<ImageView>(R.id.iv_play))
            tvName.setTextColor(ContextCompat.getColor(view.context,R.color.alivc_common_font_gray_333))
        }
        // Only the row at position 0 shows tv_fq; the others remove it from the layout.
        if (parentPosition == 0) {
            helper.getView<TextView>(R.id.tv_fq).setVisibility(View.VISIBLE)
        } else {
            helper.getView<TextView>(R.id.tv_fq).setVisibility(View.GONE)
        }
    }


}
