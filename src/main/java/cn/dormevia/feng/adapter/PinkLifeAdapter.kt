/*
 * Binds each user record to a row showing a circular avatar, nickname and introduction. The row
 * also carries membership and actor badges and a follow button styled by isFollow. Every branch
 * sets or hides each badge and fully restyles the button, so a recycled row never shows the
 * previous user's state.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.HomeUserListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * User rows with a follow button. tv_btn, the avatar (iv_user_head) and the whole row (iv_item)
 * report through the child-click listener.
 */
class PinkLifeAdapter : BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_pink_life) {

    override fun convert(helper: BaseViewHolder, item: HomeUserListBean.PageBean.RecordsBean) {
        // Registered on every bind so taps on these ids go to the adapter's child-click listener,
        // which tells them apart by view id.
        helper.addOnClickListener(R.id.tv_btn)
            .addOnClickListener(R.id.iv_user_head)
            .addOnClickListener(R.id.iv_item)
        Glide.with(mContext).load(item.headPortrait).error(R.mipmap.ic_default_avatar)
            .circleCrop().into(helper.getView<ImageView>(R.id.iv_user_head))
        helper.setText(R.id.tv_name, item.nickname)
        helper.setText(R.id.tv_sign, item.introduction)
        //会员类型：0-普通玩家，1-vip会员，2-svip会员，3名票
        when (item.identity) {
            // setGone(id, true) makes the badge visible, and setImageResource then picks the icon
            // for this identity; the else branch hides it.
            1 -> helper.setGone(R.id.iv_type, true).setImageResource(R.id.iv_type, R.mipmap.ic_vip)
            2 -> helper.setGone(R.id.iv_type, true).setImageResource(R.id.iv_type, R.mipmap.ic_svip)
            3 -> helper.setGone(R.id.iv_type, true).setImageResource(R.id.iv_type, R.mipmap.icon_list_mingpiao)
            else -> helper.setGone(R.id.iv_type, false)
        }
        //玩家类型： 0-普通玩家 1-艺人 2-大咖
        when (item.isActor) {
            // Same pattern for isActor: values 1 and 2 show a badge, anything else hides it.
            1 -> helper.setGone(R.id.iv_actor, true).setImageResource(R.id.iv_actor, R.mipmap.icon_yiren)
            2 -> helper.setGone(R.id.iv_actor, true).setImageResource(R.id.iv_actor, R.mipmap.icon_daka)
            else -> helper.setGone(R.id.iv_actor, false)
        }
        //是否关注 1已关注，其余未关注
        if (item.isFollow == 1) {
            // Text, color and background are set in both branches, so a reused row cannot keep the
            // other follow state's look.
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
