/*
 * Binds each comment record into one layout holding three sections (cl1, cl2, cl3) and shows just
 * one of them, chosen by the adapter-wide type set through setType. Type 0 shows the poster's
 * avatar, name, description, price and a thumbnail sized for the item's videoType. Type 1 states
 * that you reviewed the named user's video and shows the reviewed clip's thumbnail. Type 2 states
 * that you declined the named user's review invitation and shows the reason. Taps on the
 * registered child views reach the item-child click listener the hosting screen attaches.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.MyCommentListBean
import cn.dormevia.feng.tools.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyCommentAdapter : BaseQuickAdapter<MyCommentListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_mine_comment) {
    /**
     * Selects which section convert fills for every row. setType does not refresh the list, so
     * callers must trigger a rebind for rows already on screen to switch. Values other than 0, 1
     * and 2 fill no section and leave all three as the layout or a previous bind left them.
     */
    private var type = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: MyCommentListBean.PageBean.RecordsBean) {
        // cl_info2 and cl_info3 are registered for every type, while each branch below adds only
        // the ids its own section uses.
        helper.addOnClickListener(R.id.cl_info3)
        helper.addOnClickListener(R.id.cl_info2)
        if (type == 0) {
            helper.addOnClickListener(R.id.cl_info1)
            helper.addOnClickListener(R.id.tv_comment_number)
            helper.addOnClickListener(R.id.tv_refund)
            helper.addOnClickListener(R.id.iv_video_ver1)
            helper.addOnClickListener(R.id.iv_video_hor1)
            // setGone with true makes a view visible and with false sets it to GONE, so this
            // branch shows only the first section.
            helper.setGone(R.id.cl1, true)
            helper.setGone(R.id.cl2, false)
            helper.setGone(R.id.cl3, false)
            helper.setText(R.id.tv_time1, item.publishTime)
            // Glide replaces an earlier request on the same target, so this default avatar is
            // superseded by the next line's load, which itself falls back to the same image on
            // error.
            Glide.with(mContext).load(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv1))
            Glide.with(mContext).load(item.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv1))
            helper.setText(R.id.tv_name1, item.nickname)
            helper.setText(R.id.tv_content1, item.description)
            helper.setText(R.id.tv_price1, CommonUtils.deleteRMBZero(item.price))
            // Any videoType other than 0 takes the vertical branch. Each branch shows its own
            // three views and hides the other orientation's three, because a recycled row may
            // still show the previous item's orientation.
            if (item.videoType == 0) {//横向
                helper.setGone(R.id.cv_video_ver1, false)
                helper.setGone(R.id.iv_play_ver1, false)
                helper.setGone(R.id.iv_video_ver1, false)
                helper.setGone(R.id.cv_video_hor1, true)
                helper.setGone(R.id.iv_play_hor1, true)
                helper.setGone(R.id.iv_video_hor1, true)
                // The horizontal ImageView is emptied before the new load so a recycled row does
                // not show the previous item's thumbnail while indexPic loads.
                helper.getView<ImageView>(R.id.iv_video_hor1).setImageDrawable(null)
                Glide.with(mContext).load(item.indexPic)
                        .placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video_hor1))
            } else {
                helper.setGone(R.id.cv_video_ver1, true)
                helper.setGone(R.id.iv_play_ver1, true)
                helper.setGone(R.id.iv_video_ver1, true)
                helper.setGone(R.id.cv_video_hor1, false)
                helper.setGone(R.id.iv_play_hor1, false)
                helper.setGone(R.id.iv_video_hor1, false)
                helper.getView<ImageView>(R.id.iv_video_hor1).setImageDrawable(null)
                Glide.with(mContext).load(item.indexPic)
                        .placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video_ver1))
            }
        } else if (type == 1) {
            // Type 1 takes the orientation and the switchable thumbnail from commentVideoType and
            // commentIndexPic, while indexPic fills the fixed iv_video2 view.
            helper.addOnClickListener(R.id.iv_video_ver2)
            helper.addOnClickListener(R.id.iv_video_hor2)
            helper.setGone(R.id.cl1, false)
            helper.setGone(R.id.cl2, true)
            helper.setGone(R.id.cl3, false)
            Glide.with(mContext).load(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv2))
            Glide.with(mContext).load(item.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv2))
            helper.setText(R.id.tv_comment2, "您点评了${item.nickname}的视频。")
            Glide.with(mContext).load(item.indexPic).placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video2))
            helper.setText(R.id.tv_name2, item.nickname)
            helper.setText(R.id.tv_content2, item.description)
            helper.setText(R.id.tv_time2, item.publishTime)
            if (item.commentVideoType == 0) {//横向
                helper.setGone(R.id.cv_video_ver2, false)
                helper.setGone(R.id.iv_play_ver2, false)
                helper.setGone(R.id.iv_video_ver2, false)
                helper.setGone(R.id.cv_video_hor2, true)
                helper.setGone(R.id.iv_play_hor2, true)
                helper.setGone(R.id.iv_video_hor2, true)
                helper.getView<ImageView>(R.id.iv_video_hor2).setImageDrawable(null)
                Glide.with(mContext).load(item.commentIndexPic)
                        .placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video_hor2))
            } else {
                helper.setGone(R.id.cv_video_ver2, true)
                helper.setGone(R.id.iv_play_ver2, true)
                helper.setGone(R.id.iv_video_ver2, true)
                helper.setGone(R.id.cv_video_hor2, false)
                helper.setGone(R.id.iv_play_hor2, false)
                helper.setGone(R.id.iv_video_hor2, false)
                helper.getView<ImageView>(R.id.iv_video_hor2).setImageDrawable(null)
                Glide.with(mContext).load(item.commentIndexPic)
                        .placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video_ver2))
            }
        } else if (type == 2) {
            // Type 2 shows item.content as the reason text. Unlike the other types, it registers
            // no extra click ids and has no orientation switch.
            helper.setGone(R.id.cl1, false)
            helper.setGone(R.id.cl2, false)
            helper.setGone(R.id.cl3, true)
            helper.setText(R.id.tv_reason3, item.content)
            Glide.with(mContext).load(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv3))
            Glide.with(mContext).load(item.headPortrait).error(R.mipmap.ic_default_avatar).circleCrop().into(helper.getView(R.id.iv3))
            helper.setText(R.id.tv_comment3, "您拒绝了${item.nickname}的点评邀请。")
            Glide.with(mContext).load(item.indexPic).placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default).centerCrop().into(helper.getView(R.id.iv_video3))
            helper.setText(R.id.tv_name3, item.nickname)
            helper.setText(R.id.tv_content3, item.description)
            helper.setText(R.id.tv_time3, item.publishTime)
        }
    }

}
