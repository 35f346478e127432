/*
 * Binds video records into item_new_rank_list rows as a ranking, deriving each rank from the row's
 * adapter position instead of from the record. The first three positions get distinct badge
 * backgrounds with no text, and every later position gets a shared background showing its number.
 * Each row also shows the record's picture, name and sell count.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.VideoListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewRankListAdapter :
        BaseQuickAdapter<VideoListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_new_rank_list) {

    private var type: Int = 0
    /**
     * Indexes 0–2 are the badges for the first three places; index 3 is the shared background for
     * every lower rank.
     */
    private val topRes = arrayOf(R.mipmap.icon_top_1, R.mipmap.icon_top_2,
            R.mipmap.icon_top_3, R.mipmap.icon_top)

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: VideoListBean.PageBean.RecordsBean) {
        helper.setVisible(R.id.tv_rank, true)
        // Rank is the adapter position plus one, e.g. position 4 shows 5.
        helper.setText(R.id.tv_rank, (helper.getAdapterPosition() + 1).toString())
        // For positions 0 to 2 the badge image carries the rank, so the number is cleared;
        // position 1, for example, uses topRes[1].
        if (helper.getAdapterPosition() < 3) {
            helper.setBackgroundRes(R.id.tv_rank, topRes[helper.adapterPosition])
            helper.setText(R.id.tv_rank, "")
        } else {
            helper.setText(R.id.tv_rank, (helper.getAdapterPosition() + 1).toString())
            helper.setBackgroundRes(R.id.tv_rank, topRes[3]).setTextColor(R.id.tv_rank, ContextCompat.getColor(mContext, R.color.white))
        }
        Glide.with(mContext).load(item.getPicUrl()).error(R.mipmap.ic_default_avatar)
                .into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_name, item.getName())
        // toLong() drops any fractional part before the count is shown.
        helper.setText(R.id.tv_count, item.getSellCount().toLong().toString())

    }

}
