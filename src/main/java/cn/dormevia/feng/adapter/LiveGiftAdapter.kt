/*
 * Shows live-stream gifts, each as a round icon, a name and a whole-number price.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.LiveGiftBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal
import java.text.MessageFormat

class LiveGiftAdapter : BaseQuickAdapter<LiveGiftBean.ResultBean, BaseViewHolder>(R.layout.item_live_gift) {

    override fun convert(helper: BaseViewHolder, item: LiveGiftBean.ResultBean) {
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default)
            .circleCrop().into(helper.getView<ImageView>(R.id.iv_gift))
        helper.setText(R.id.tv_gift_name, item.name)
        // Rounding mode 1 is ROUND_DOWN, which cuts toward zero, so 9.99 gives "9" and -2.5 gives
        // "-2". toPlainString avoids exponent form, and MessageFormat then adds the fixed unit
        // suffix.
        helper.setText(R.id.tv_gift_money, MessageFormat.format("{0}贝币",
            BigDecimal(item.price).setScale(0, 1).toPlainString()))
    }
}
