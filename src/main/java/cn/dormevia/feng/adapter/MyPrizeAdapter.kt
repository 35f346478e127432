/*
 * Binds each prize record to a row whose icon, labels, action button and status badge depend on
 * item.type and item.state. Types 0 to 2 render as a discount card, type 3 as credited coins and
 * type 4 as a physical prize with its own picture. For cards and physical prizes, state 0 shows
 * the action button. State 1 marks a card as used and gives a physical prize a details button, and
 * any other state shows the expired badge. Only tv_btn is a registered child-click target.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.MyPrizeBean
import cn.dormevia.feng.tools.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyPrizeAdapter : BaseQuickAdapter<MyPrizeBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_my_prize) {
    override fun convert(helper: BaseViewHolder, item: MyPrizeBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.tv_btn)
        // Types 0, 1 and 2 share one rendering. Any type outside 0 to 4 matches no branch, and the
        // row keeps whatever a previous bind set.
        if (item.type == 0 || item.type == 1 || item.type == 2) {
            // Clearing cancels any Glide load left from a type 4 row bound to this holder, which
            // could otherwise finish later and overwrite the fixed icon set next.
            Glide.with(mContext).clear(helper.getView<ImageView>(R.id.iv_video))
            helper.setImageResource(R.id.iv_video, R.mipmap.icon_zkk)
            helper.setText(R.id.tv_title, item.name)
            helper.setText(R.id.tv_type, "折扣卡")
            helper.setText(R.id.tv_time, "有效限至${item.endTime}")
            helper.setGone(R.id.tv_title, true)
            helper.setGone(R.id.tv_time, true)
            // The button text is set for all states, though the button is shown only for state 0.
            helper.setText(R.id.tv_btn, "去使用")
            // State 0 shows the button and dark text. State 1 swaps in the used badge and other
            // states the expired badge, and both gray the text and hide the button.
            if (item.state == 0) {
                helper.setGone(R.id.tv_btn, true)
                helper.setGone(R.id.iv_tip, false)
                helper.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
                helper.setTextColor(R.id.tv_type, Color.parseColor("#333333"))
            } else if (item.state == 1) {
                helper.setGone(R.id.tv_btn, false)
                helper.setGone(R.id.iv_tip, true)
                helper.setImageResource(R.id.iv_tip, R.mipmap.icon_yishiyong)
                helper.setTextColor(R.id.tv_title, Color.parseColor("#999999"))
                helper.setTextColor(R.id.tv_type, Color.parseColor("#999999"))
            } else {
                helper.setGone(R.id.tv_btn, false)
                helper.setGone(R.id.iv_tip, true)
                helper.setImageResource(R.id.iv_tip, R.mipmap.icon_guoqi)
                helper.setTextColor(R.id.tv_title, Color.parseColor("#999999"))
                helper.setTextColor(R.id.tv_type, Color.parseColor("#999999"))
            }
        } else if (item.type == 3) {
            // Coin prizes show no title or time and always show the credited badge in gray, with
            // the amount in tv_type after the 贝币 label.
            helper.setGone(R.id.tv_title, false)
            helper.setGone(R.id.tv_time, false)
            helper.setText(R.id.tv_type, "贝币" +  CommonUtils.deleteRMBZero(item.value))
            Glide.with(mContext).clear(helper.getView<ImageView>(R.id.iv_video))
            helper.setImageResource(R.id.iv_video, R.mipmap.icon_xunibi)
            helper.setTextColor(R.id.tv_type, Color.parseColor("#999999"))
            helper.setGone(R.id.tv_btn, false)
            helper.setGone(R.id.iv_tip, true)
            helper.setImageResource(R.id.iv_tip, R.mipmap.icon_daozhang)
        } else if (item.type == 4) {
            // Only type 4 loads picUrl. The other types clear Glide before setting their static
            // icons, so this load cannot override them.
            Glide.with(mContext).load(item.picUrl).into(helper.getView(R.id.iv_video))
            helper.setText(R.id.tv_title, item.name)
            helper.setText(R.id.tv_type, "实物奖品")
            helper.setText(R.id.tv_time, "有效限至" + item.endTime)
            helper.setGone(R.id.tv_title, true)
            helper.setGone(R.id.tv_time, true)
            // States 0 and 1 both keep the button visible with dark text and differ only in its
            // label. iv_tip is hidden, so its image is not set.
            if (item.state == 0) {
                helper.setGone(R.id.tv_btn, true)
                helper.setGone(R.id.iv_tip, false)
                helper.setText(R.id.tv_btn, "填地址")
                helper.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
                helper.setTextColor(R.id.tv_type, Color.parseColor("#333333"))
            } else if (item.state == 1) {
                helper.setGone(R.id.tv_btn, true)
                helper.setGone(R.id.iv_tip, false)
                helper.setText(R.id.tv_btn, "详情")
                helper.setTextColor(R.id.tv_title, Color.parseColor("#333333"))
                helper.setTextColor(R.id.tv_type, Color.parseColor("#333333"))
            } else {
                helper.setGone(R.id.tv_btn, false)
                helper.setGone(R.id.iv_tip, true)
                helper.setImageResource(R.id.iv_tip, R.mipmap.icon_guoqi)
                helper.setTextColor(R.id.tv_title, Color.parseColor("#999999"))
                helper.setTextColor(R.id.tv_type, Color.parseColor("#999999"))
            }
        }
    }

}
