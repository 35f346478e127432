/*
 * Binds user records to rows of a user list, built on the project's BaseRecycleAdapter with its
 * RecyclerViewHolder and the caller's callback. Each bind fills avatar, nickname and introduction,
 * shows or hides the fans count by the type set through setType, and styles the follow button by
 * follow state.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter
import cn.dormevia.feng.adapter.holder.RecyclerViewHolder
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.tools.CommonUtils

class FamousAdapter(mCallback: BaseRecycleAdapter.Callback) :
    BaseRecycleAdapter<HomeUserListBean.PageBean.RecordsBean, RecyclerViewHolder>(
        R.layout.item_famous,
        mCallback
    ) {

    override fun createBaseViewHolder(view: View): RecyclerViewHolder {
        return RecyclerViewHolder(this, view)
    }

    /**
     * Read on every bind, so rows already on screen keep their old fans visibility until rebound.
     * Type 0 passes false to setGone for the fans count, and any other value passes true.
     */
    private var type = 0
    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: RecyclerViewHolder, item: HomeUserListBean.PageBean.RecordsBean) {
        helper.run {
            // Both the button and the whole row are registered, so the callback can tell a follow
            // tap from a row tap.
            addOnClickListener(R.id.tv_btn)
            addOnClickListener(R.id.cl)
            if (type == 0) {
                setGone(R.id.tv_fans, false)
            } else {
                setGone(R.id.tv_fans, true)
            }
            // The count goes through formatBigNum as a string, with a fixed fans-count prefix.
            setText(R.id.tv_fans, "粉丝数:" + CommonUtils.formatBigNum(item.fansNumber.toString()))
            setText(R.id.tv_name, item.nickname)
            setImageForNet(R.id.iv, item.headPortrait, R.mipmap.ic_default_avatar)
            setText(R.id.tv_sign, item.introduction)
            // Only 1 counts as followed, giving dark text on a grey outline; any other value gives
            // white text on the filled follow background.
            if (item.isFollow == 1) {
                setText(R.id.tv_btn, "已关注")
                setTextColor(R.id.tv_btn, Color.parseColor("#333333"))
                setBackgroundRes(R.id.tv_btn, R.drawable.bg_stoke_gray_4)
            } else {
                setText(R.id.tv_btn, "+关注")
                setTextColor(R.id.tv_btn, Color.parseColor("#ffffff"))
                setBackgroundRes(R.id.tv_btn, R.drawable.bg_round_cyna_4)
            }
        }
    }
}
