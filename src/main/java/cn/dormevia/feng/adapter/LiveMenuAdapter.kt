/*
 * Binds the live sessions linked to a stream into item_live_menu. Each row has a cover, a title,
 * and a status line with an icon chosen from item.state.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.LiveMenuBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiveMenuAdapter : BaseQuickAdapter<LiveMenuBean.ResultBean.RelationLiveBean, BaseViewHolder>(R.layout.item_live_menu) {

    /**
     * Callback the host can set, taking a row position and a live id.
     */
    var onOrderItemClickListener: OnOrderItemClickListener? = null

    interface OnOrderItemClickListener {
        fun onOrderItemClick(position: Int, liveId: String?)
    }

    override fun convert(helper: BaseViewHolder, item: LiveMenuBean.ResultBean.RelationLiveBean) {
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default)
            .centerCrop().into(helper.getView<ImageView>(R.id.iv_live_content))
        helper.setText(R.id.tv_title, item.title)
        // States 0, 1 and 2 mean upcoming, live and ended, and only state 0 adds startTime to its
        // text. Any other state sets neither view, so a recycled row keeps the previous item's
        // status text and icon.
        when (item.state) {
            0 -> {
                helper.setText(R.id.tv_live_title, "直播预告 " + item.startTime + "开播")
                helper.setImageResource(R.id.iv_state, R.mipmap.icon_live_title)
            }
            1 -> {
                helper.setText(R.id.tv_live_title, "直播中")
                helper.setImageResource(R.id.iv_state, R.mipmap.icon_liveing)
            }
            2 -> {
                helper.setText(R.id.tv_live_title, "已结束")
                helper.setImageResource(R.id.iv_state, R.mipmap.icon_endding)
            }
        }
    }


}
