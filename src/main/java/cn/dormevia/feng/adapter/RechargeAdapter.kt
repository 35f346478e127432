/*
 * Binds recharge options, showing each name and its amount with a ¥ prefix, and frames the chosen
 * one in a highlight color.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.RechargeBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Recharge amounts. The item with choose == 1 is drawn as selected.
 */
class RechargeAdapter : BaseQuickAdapter<RechargeBean.ResultBean, BaseViewHolder>(R.layout.item_recharge) {

    override fun convert(helper: BaseViewHolder, item: RechargeBean.ResultBean) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_money, "¥" + item.value)
        // Any choose other than 1 is drawn unselected. Both branches set the background and both
        // text colors, so a recycled row drops an old highlight.
        if (item.choose == 1) {
            helper.setBackgroundRes(R.id.ll, R.drawable.bg_stoke_cyna_4)
            helper.setTextColor(R.id.tv_name, Color.parseColor("#14BEB8"))
            helper.setTextColor(R.id.tv_money, Color.parseColor("#14BEB8"))
        } else {
            helper.setBackgroundRes(R.id.ll, R.drawable.bg_stoke_gray_4)
            helper.setTextColor(R.id.tv_name, Color.parseColor("#333333"))
            helper.setTextColor(R.id.tv_money, Color.parseColor("#999999"))
        }
    }
}
