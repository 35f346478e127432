/*
 * Binds each reply in a message detail into an item_reply_list row, using the project's
 * BaseRecycleAdapter and RecyclerViewHolder. The constructor passes its Callback through to the
 * base class.
 */
package cn.dormevia.feng.adapter

import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.MsgDetailBean

class MsgReplyListAdapter(mCallback: BaseRecycleAdapter.Callback): BaseRecycleAdapter<MsgDetailBean.ResultBean, RecyclerViewHolder>(R.layout.item_reply_list, mCallback) {

    override fun createBaseViewHolder(view: View): RecyclerViewHolder? {//创建ViewHolder时必须重写，用于返回真实的ViewHolder对象
        return RecyclerViewHolder(this, view)
    }

    override fun convert(holder: RecyclerViewHolder, item: MsgDetailBean.ResultBean) {
        //内容
        holder.setText(R.id.tv_content, item.content)
        // Each item must carry a commentUser; if it is null, the !! throws NullPointerException
        // before the name, time and avatar are set.
        val commentUser = item.commentUser!!
        //名字
        holder.setText(R.id.tv_name, commentUser.nickname)
        //时间
        holder.setText(R.id.tv_time, item.publishTime)
        //头像
        holder.setImageForNet(R.id.iv_avatar, commentUser.headPortrait, R.mipmap.ic_default_avatar)
    }

}
