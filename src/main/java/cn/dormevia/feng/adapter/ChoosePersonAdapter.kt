/*
 * Lists people to pick from, with a chosen or unchosen mark, name, popularity value and avatar;
 * the whole row reports child clicks so the host can toggle the choice.
 */
package cn.dormevia.feng.adapter

import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.ChoosePersonBean

class ChoosePersonAdapter(mCallback: BaseRecycleAdapter.Callback) : BaseRecycleAdapter<ChoosePersonBean.PageBean.RecordsBean, RecyclerViewHolder>(R.layout.item_choose_person, mCallback) {

    /**
     * Makes every row holder a RecyclerViewHolder tied to this adapter.
     */
    override fun createBaseViewHolder(view: View): RecyclerViewHolder {
        return RecyclerViewHolder(this, view)
    }

    override fun convert(helper: RecyclerViewHolder, item: ChoosePersonBean.PageBean.RecordsBean) {
        // Only choose == 1 shows the selected mark.
        if(item.choose==1){
            helper.setImageResource(R.id.iv_choose,R.mipmap.icon_choose_s)
        }else{
            helper.setImageResource(R.id.iv_choose,R.mipmap.icon_choose_un)
        }
        helper.setText(R.id.tv_name,item.nickname)
        // The value goes through toInt() before the suffix is added, so a fractional value such as
        // 12.7 would show as "12人气值".
        helper.setText(R.id.tv_qz,item.popularityValue.toInt().toString()+"人气值")
        helper.setImageForNet(R.id.iv_head,item.headPortrait,R.mipmap.ic_default_avatar)
        helper.addOnClickListener(R.id.cl_item)
    }

}
