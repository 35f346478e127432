/*
 * Binds ranking rows. A rank badge comes from the row position, and the content depends on the
 * type set through setType. Type 3 rows show a cooperation entry with a join button and no badges
 * and return early. All other types fall through to user rows with badges, a score and a follow
 * button.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RankListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Rows of RankActivity. type 3 (remote cooperation) rows are chorus / videoTogether entries with a
 * join button; the other types are user rows with a follow button. civ_icon and tv_btn report
 * through the child-click listener.
 */
class RankListAdapter : BaseQuickAdapter<RankListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_rank_list) {

    /**
     * Only assigned by setType, which triggers no redraw, so it must be set before rows are bound.
     * 3 selects cooperation rows, 4 shows activeValue, and other values show popularityValue.
     */
    private var type: Int = 0
    /**
     * Indexes 0 to 2 are the medal backgrounds for the top three rows; index 3 is the plain
     * background behind numbers from 4 on.
     */
    private val topRes = arrayOf(R.mipmap.icon_top_1, R.mipmap.icon_top_2,
            R.mipmap.icon_top_3, R.mipmap.icon_top)

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: RankListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.civ_icon)
            .addOnClickListener(R.id.tv_btn)
        // The rank is the row's position: the first three get a medal, the rest a number.
        val position = helper.adapterPosition
        // Position 0 gets icon_top_1 with no text; position 5 gets icon_top with the text "6".
        if (position < 3) {
            helper.setBackgroundRes(R.id.tv_rank, topRes[position])
            // Cleared because a recycled row may still hold a number.
            helper.setText(R.id.tv_rank, "")
        } else {
            helper.setBackgroundRes(R.id.tv_rank, topRes[3])
            helper.setText(R.id.tv_rank, (position + 1).toString())
            helper.setTextColor(R.id.tv_rank, Color.parseColor("#ffffff"))
        }
        val icon = helper.getView<ImageView>(R.id.civ_icon)
        if (type == 3) {
            Glide.with(mContext).load(item.picUrl).centerCrop().error(R.mipmap.ic_default).into(icon)
            helper.setText(R.id.tv_name, item.name)
            // Shows the related user's nickname, empty when relationUser is null, then two spaces
            // and the like count.
            helper.setText(R.id.tv_value, (item.relationUser?.nickname ?: "") + "  点赞:" + item.likeNumber)
            helper.setGone(R.id.iv_type, false)
                .setGone(R.id.iv_actor, false)
            // type 0 is a chorus, any other a videoTogether.
            helper.setText(R.id.tv_btn, if (item.type == 0) "参与合唱" else "参与合拍")
            helper.setTextColor(R.id.tv_btn, Color.parseColor("#ffffff"))
            helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_round_cyna_4)
            // Returning here skips the user-row binding below.
            return
        }
        Glide.with(mContext).load(item.headPortrait).error(R.mipmap.ic_default_avatar).centerCrop().into(icon)
        helper.setText(R.id.tv_name, item.nickname)
        // type 4 shows "活跃值:" with activeValue; any other type shows "人气值:" with popularityValue.
        helper.setText(R.id.tv_value, if (type == 4) "活跃值:" + item.activeValue else "人气值:" + item.popularityValue)
        //会员类型：0-普通玩家，1-vip会员，2-svip会员，3名票
        when (item.identity) {
            // A value of true shows the badge; identities other than 1 to 3 hide it so recycled
            // rows drop old badges.
            1 -> helper.setGone(R.id.iv_type, true).setImageResource(R.id.iv_type, R.mipmap.ic_vip)
            2 -> helper.setGone(R.id.iv_type, true).setImageResource(R.id.iv_type, R.mipmap.ic_svip)
            3 -> helper.setGone(R.id.iv_type, true).setImageResource(R.id.iv_type, R.mipmap.icon_list_mingpiao)
            else -> helper.setGone(R.id.iv_type, false)
        }
        //玩家类型： 0-普通玩家 1-艺人 2-大咖
        when (item.isActor) {
            1 -> helper.setGone(R.id.iv_actor, true).setImageResource(R.id.iv_actor, R.mipmap.icon_yiren)
            2 -> helper.setGone(R.id.iv_actor, true).setImageResource(R.id.iv_actor, R.mipmap.icon_daka)
            else -> helper.setGone(R.id.iv_actor, false)
        }
        //是否关注 1已关注，其余未关注
        if (item.isFollow == 1) {
            // Only isFollow 1 is shown as followed, and both branches restyle fully for recycled
            // rows.
            helper.setText(R.id.tv_btn, "已关注")
            helper.setTextColor(R.id.tv_btn, Color.parseColor("#333333"))
            helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_stoke_gray_4)
        } else {
            helper.setText(R.id.tv_btn, "+关注")
            helper.setTextColor(R.id.tv_btn, Color.parseColor("#ffffff"))
            helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_round_cyna_4)
        }
    }
}
