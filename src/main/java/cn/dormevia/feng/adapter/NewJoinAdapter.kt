/*
 * Binds user records into item_role rows: avatar, nickname, membership badge, performer badge and
 * a follow button whose look reflects the follow state. The follow button and the row body are
 * registered as child-click targets for the owner's listener. Badges are shown with their image or
 * hidden with setGone; because rows are recycled, each visible badge is set together with its
 * image resource.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.HomeUserListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewJoinAdapter: BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_role) {

    override fun convert(helper: BaseViewHolder, item: HomeUserListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.tv_btn).addOnClickListener(R.id.cl)
        //不显示粉丝数
        helper.setGone(R.id.tv_fans, false)
        helper.setText(R.id.tv_name, item.getNickname())
        Glide.with(mContext).load(item.getHeadPortrait()).error(R.mipmap.ic_default_avatar)
                .circleCrop().into(helper.getView<ImageView>(R.id.iv_head))
        //会员类型：0-普通玩家，1-vip会员，2-svip会员，3名票
        if (item.getIdentity() == 1) {
            helper.setGone(R.id.iv_type, true)
            helper.setImageResource(R.id.iv_type, R.mipmap.ic_vip)
        } else if (item.getIdentity() == 2) {
            helper.setGone(R.id.iv_type, true)
            helper.setImageResource(R.id.iv_type, R.mipmap.ic_svip)
        } else if (item.getIdentity() == 3) {
            helper.setGone(R.id.iv_type, true)
            helper.setImageResource(R.id.iv_type, R.mipmap.icon_list_mingpiao)
        } else if (item.getIdentity() == 0) {
            helper.setGone(R.id.iv_type, false)
        }
        //玩家类型： 0-普通玩家 1-艺人 2-大咖
        if (item.getIsActor() == 1) {
            helper.setGone(R.id.iv_actor, true)
            helper.setImageResource(R.id.iv_actor, R.mipmap.icon_yiren)
        } else if (item.getIsActor() == 2) {
            helper.setGone(R.id.iv_actor, true)
            helper.setImageResource(R.id.iv_actor, R.mipmap.icon_daka)
        } else if (item.getIsActor() == 0) {
            helper.setGone(R.id.iv_actor, false)
        }
        //是否关注 1已关注，其余未关注
        if (item.getIsFollow() == 1) {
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
