/*
 * Binds each activity record to an item_activity row: cover image, title, like icon and count,
 * comment count, and a join button whose text and style depend on whether the user has joined.
 * Seven child views are registered for child clicks, so the host's child-click listener must tell
 * taps apart by view id.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.ActivityListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ActivityAdapter : BaseQuickAdapter<ActivityListBean.PageBean.RecordsBean,BaseViewHolder>(R.layout.item_activity) {

    /**
     * Passed to setGone, so true shows tv_btn and false removes it from the layout; it only
     * reaches rows bound after the change, so a refresh is needed.
     */
    var showBtnType :Boolean= true//是否显示右下方按钮
    override fun convert(helper: BaseViewHolder, item: ActivityListBean.PageBean.RecordsBean) {
        helper.addOnClickListener(R.id.iv_video)
            .addOnClickListener(R.id.cl_item)
            .addOnClickListener(R.id.tv_btn)
            .addOnClickListener(R.id.iv_zan)
            .addOnClickListener(R.id.tv_zan_number)
            .addOnClickListener(R.id.ll_comment)
            .addOnClickListener(R.id.iv_share_to)
        // The picUrl load on the next line goes into the same ImageView and supersedes this one; a
        // null or failing picUrl falls back to ic_default through error().
        Glide.with(mContext).load(R.mipmap.ic_default).centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default).centerCrop().into(helper.getView<ImageView>(R.id.iv_video))
        helper.setText(R.id.tv_title,item.title)
        // Only 1 counts as liked; any other value shows the unliked icon.
        if(item.isLike==1){
            helper.setImageResource(R.id.iv_zan,R.mipmap.icon_zan_s)
        }else{
            helper.setImageResource(R.id.iv_zan,R.mipmap.icon_zan_un)
        }
        helper.setText(R.id.tv_zan_number,item.likeNumber.toString())
        helper.setText(R.id.tv_comment_number,item.commentNumber.toString())
        helper.setGone(R.id.tv_btn,showBtnType)
        if(item.isJoin==0){
            //未参与
            helper.setText(R.id.tv_btn,"我喜欢")
            helper.setBackgroundRes(R.id.tv_btn,R.drawable.bg_round_cyna_4)
            helper.setTextColor(R.id.tv_btn,Color.parseColor("#ffffff"))
        }else{
            // Any nonzero isJoin shows the join count with a gray outline, e.g. joinNumber 12
            // gives "12人喜欢".
            helper.setText(R.id.tv_btn,item.joinNumber.toString()+"人喜欢")
            helper.setBackgroundRes(R.id.tv_btn,R.drawable.bg_stoke_gray_4)
            helper.setTextColor(R.id.tv_btn,Color.parseColor("#333333"))
        }
    }

}
