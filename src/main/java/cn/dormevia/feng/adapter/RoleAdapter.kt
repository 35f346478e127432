/*
 * Binds one user record per row: the name, a circular avatar, badge icons chosen by the identity
 * and isActor codes, an optional fan count, and a follow button whose text and style follow
 * isFollow. Clicks on tv_btn and cl_item are only registered here, and the host's item-child click
 * listener handles them. The public type field is read on every bind, so the host must set it
 * before data arrives or refresh the list after changing it.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.tools.CommonUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RoleAdapter : BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_role) {
    /**
     * It is read inside convert, so a change shows only on rows bound afterwards.
     */
    var type:Int = 0 //0-不显示粉丝数;其他-显示粉丝数
    override fun convert(helper: BaseViewHolder, item: HomeUserListBean.PageBean.RecordsBean) {
        // Both ids go to the item-child click listener, so taps on the follow button and on the
        // whole row arrive through one callback and are told apart by view id.
        helper.addOnClickListener(R.id.tv_btn).addOnClickListener(R.id.cl_item)
        // setGone(id, true) makes the view VISIBLE and false makes it GONE, so a type of 0 hides
        // tv_fans and any other value, such as 1, shows it.
        if (type==0){
            helper.setGone(R.id.tv_fans, false)
        }else{
            helper.setGone(R.id.tv_fans, true)
        }
        helper.setText(R.id.tv_name, item.nickname)
        // The count text is set even when tv_fans is hidden, and the number passes through
        // formatBigNum as a string.
        helper.setText(R.id.tv_fans, "粉丝数:" + (CommonUtils.formatBigNum(item.fansNumber.toString())))

        // If the load fails, ic_default_avatar is shown, and circleCrop trims the image to a
        // circle.
        Glide.with(mContext)
            .load(item.headPortrait)
            .error(R.mipmap.ic_default_avatar)
            .circleCrop()
            .into(helper.getView(R.id.iv_head))

        // Identity values 1, 2 and 3 each show iv_v_logo with its own icon, and 0 hides it. Any
        // other value sets nothing, so a recycled row keeps the badge it had before.
        if (item.identity == 1){
            helper.setGone(R.id.iv_v_logo, true)
            helper.setImageResource(R.id.iv_v_logo, R.mipmap.ic_vip)
        }else if (item.identity == 2){
            helper.setGone(R.id.iv_v_logo, true)
            helper.setImageResource(R.id.iv_v_logo, R.mipmap.ic_svip)
        } else if (item.identity == 3){
            helper.setGone(R.id.iv_v_logo, true)
            helper.setImageResource(R.id.iv_v_logo, R.mipmap.icon_list_mingpiao)
        }else if (item.identity == 0){
            helper.setGone(R.id.iv_v_logo, false)
        }

        // isActor follows the same pattern: 1 and 2 pick icons, 0 hides the view, and other values
        // leave it as it was.
        if (item.isActor == 1){
            helper.setGone(R.id.iv_actor, true)
            helper.setImageResource(R.id.iv_actor,R.mipmap.icon_yiren)
        }else if (item.isActor == 2){
            helper.setGone(R.id.iv_actor, true)
            helper.setImageResource(R.id.iv_actor,R.mipmap.icon_daka)
        }else if (item.isActor == 0){
            helper.setGone(R.id.iv_actor, false)
        }


        // Only isFollow == 1 counts as followed; 0 or any other value draws the cyan "+关注" button
        // with white text.
        if (item.isFollow == 1){
            helper.setText(R.id.tv_btn,"已关注")
            helper.setTextColor(R.id.tv_btn, Color.parseColor("#333333"))
            helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_stoke_gray_4)
        }else{
            helper.setText(R.id.tv_btn,"+关注")
            helper.setTextColor(R.id.tv_btn, Color.parseColor("#ffffff"))
            helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_round_cyna_4)
        }

    }
}
