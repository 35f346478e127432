/*
 * Binds one ranking to a card with its title, "more" links and up to three program tiles. Three
 * parallel id arrays let one loop fill tile i from the ranking's i-th program. Tiles with no
 * program are hidden.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.Ranking

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * One home ranking card: its title, a "more" link and the first three programs. A program card
 * is hidden when the ranking has fewer programs.
 */
class RankAdapter : BaseQuickAdapter<Ranking, BaseViewHolder>(R.layout.item_home_rank) {

    /**
     * Index i of cards, pics and names belongs to the same tile.
     */
    private val cards = arrayOf(R.id.cl_first, R.id.cl_second, R.id.cl_third)
    private val pics = arrayOf(R.id.iv_first, R.id.iv_second, R.id.iv_third)
    private val names = arrayOf(R.id.tv_first, R.id.tv_second, R.id.tv_third)

    override fun convert(helper: BaseViewHolder, item: Ranking) {
        helper.addOnClickListener(R.id.iv_more, R.id.tv_more, R.id.cl_first, R.id.cl_second, R.id.cl_third)
        helper.setText(R.id.tv_rank_title, item.title)
        for (i in cards.indices) {
            // getOrNull and ?. make a null or short list hide tiles: with 2 programs, tiles 0 and
            // 1 show and tile 2 is gone.
            val program = item.programList?.getOrNull(i)
            helper.setGone(cards[i], program != null)
            if (program != null) {
                helper.setText(names[i], program.name)
                Glide.with(mContext).load(program.picUrl).centerCrop().error(R.mipmap.ic_default)
                    .into(helper.getView<ImageView>(pics[i]))
            }
        }
    }
}
