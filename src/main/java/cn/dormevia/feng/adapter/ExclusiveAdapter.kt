/*
 * Binds self-program categories to list rows, loading each picture with Glide and showing a
 * divider under all rows but the last.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.HomeDataBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ExclusiveAdapter : BaseQuickAdapter<HomeDataBean.ResultBean.SelfProgramClassifyListBean, BaseViewHolder>(R.layout.item_exclusive) {

    override fun convert(helper: BaseViewHolder, item: HomeDataBean.ResultBean.SelfProgramClassifyListBean) {
        helper.setText(R.id.tv,item.name)
        Glide.with(mContext).load(item.picUrl).centerCrop()
            .into(helper.getView(R.id.iv_video))
        // the divider is hidden on the last item
        if (helper.adapterPosition + 1 == data.size) {
            helper.setGone(R.id.view,false)
        }else{
            helper.setGone(R.id.view,true)
        }
    }
}
