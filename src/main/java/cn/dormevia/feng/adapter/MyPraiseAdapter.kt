/*
 * Binds each praise record to a row showing price, time, picture and title. A top block with the
 * related user's avatar and name appears only when the adapter's type is not 0.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.MyPriaseBean
import cn.dormevia.feng.tools.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyPraiseAdapter : BaseQuickAdapter<MyPriaseBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_mine_praise) {
    /**
     * Zero hides ll_top on every row. setType does not refresh rows that are already bound.
     */
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: MyPriaseBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv)
        if (type == 0) {
            helper.setGone(R.id.ll_top, false)
        } else {
            helper.setGone(R.id.ll_top, true)
            Glide.with(mContext).load(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv))
            // This request replaces the one above on the same ImageView and falls back to the
            // default avatar on error.
            Glide.with(mContext).load(item.relationUser.headPortrait).circleCrop().error(R.mipmap.ic_default_avatar).into(helper.getView(R.id.iv))
            helper.setText(R.id.tv_name, item.relationUser.nickname)
        }
        helper.setText(R.id.tv_price, CommonUtils.deleteRMBZero(item.price) + "贝币")
        helper.setText(R.id.tv_time, item.publishTime)
        Glide.with(mContext).load(item.picUrl).centerCrop().error(R.mipmap.ic_default).into(helper.getView(R.id.iv_photo))
        helper.setText(R.id.tv_title, item.title)
    }
}
