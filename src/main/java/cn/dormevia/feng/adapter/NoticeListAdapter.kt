/*
 * Binds notice records into item_notice_list rows showing title, content, time and an unread
 * marker, and registers the row body and delete button as child-click targets.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.NoticeListBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NoticeListAdapter : BaseQuickAdapter<NoticeListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_notice_list) {


    override fun convert(helper: BaseViewHolder, item: NoticeListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.cl).addOnClickListener(R.id.tv_delete)
        helper.setText(R.id.tv_title, item.getTitle())
        helper.setText(R.id.tv_content, item.getContent())
        helper.setText(R.id.tv_time, item.getPublishTime())
        // iv_read is shown for any isRead value other than 1 and hidden only when it is 1.
        if (item.getIsRead() == 1) {
            helper.setGone(R.id.iv_read, false)
        } else {
            helper.setGone(R.id.iv_read, true)
        }
    }
}
