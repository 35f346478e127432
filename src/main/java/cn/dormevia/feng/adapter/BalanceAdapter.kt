/*
 * Shows balance records with a description, a time, a signed amount, withdrawal account details
 * for type 3 and a cash state label.
 */
package cn.dormevia.feng.adapter

import androidx.core.content.ContextCompat

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.BalanceBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BalanceAdapter : BaseQuickAdapter<BalanceBean.PageBean.RecordsBean,BaseViewHolder>(R.layout.item_balance) {

    override fun convert(helper: BaseViewHolder, item: BalanceBean.PageBean.RecordsBean) {
        helper.setText(R.id.tv_type,item.description)
        helper.setText(R.id.tv_time,item.addTime)
        // The withdrawal line is shown only for type 3 and removed from the layout for every other
        // type.
        helper.setGone(R.id.tv_wx,item.type==3)
        // Types 0 and 1 are income shown in red with "+"; every other type is shown as "-", e.g.
        // type 3 with price 50 gives "-50".
        if(item.type==0||item.type==1){
            helper.setText(R.id.tv_value,"+"+item.price)
            helper.setTextColor(R.id.tv_value,ContextCompat.getColor(mContext,R.color.color_FF0202))
        }else{
            helper.setText(R.id.tv_value,"-"+item.price)
            helper.setTextColor(R.id.tv_value,ContextCompat.getColor(mContext,R.color.thin_text))
        }
        if(item.type==3){
            // withdrawalType 0 is labelled 支付宝; any other value is labelled 银行卡.
            helper.setText(R.id.tv_wx,if(item.withdrawalType==0) "支付宝:"+item.withdrawalAccount else "银行卡:"+item.withdrawalAccount)
        }
        // cashState 0 hides the label, 1 and 2 show it; other values leave tv_state as the
        // previous binding left it.
        if(item.cashState==0){
            helper.setGone(R.id.tv_state,false)
        }else if(item.cashState==1){
            helper.setGone(R.id.tv_state,true)
            helper.setText(R.id.tv_state,"处理中")
        }else if(item.cashState==2){
            helper.setGone(R.id.tv_state,true)
            helper.setText(R.id.tv_state,"提现成功")
        }

    }

}
