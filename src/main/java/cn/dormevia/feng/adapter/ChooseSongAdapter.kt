/*
 * Shows songs to choose from with name and picture; only tv_near reports clicks.
 */
package cn.dormevia.feng.adapter

import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.ChooseSongBean

class ChooseSongAdapter(mCallback: BaseRecycleAdapter.Callback) : BaseRecycleAdapter<ChooseSongBean.PageBean.RecordsBean, RecyclerViewHolder>(R.layout.item_choose_song, mCallback) {

    /**
     * Makes every row holder a RecyclerViewHolder tied to this adapter.
     */
    override fun createBaseViewHolder(view: View): RecyclerViewHolder {
        return RecyclerViewHolder(this, view)
    }

    override fun convert(helper: RecyclerViewHolder, item: ChooseSongBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.tv_near)
        helper.setText(R.id.tv_name,item.name)
        // The song picture falls back to the default avatar resource.
        helper.setImageForNet(R.id.iv_head,item.picUrl,R.mipmap.ic_default_avatar)
    }

}
