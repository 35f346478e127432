/*
 * Binds each live-stream record into an item_live_streaming row. It loads the cover with Glide,
 * sets the title, then switches on state to pick the label text, the icons and whether the booking
 * button shows: 0 is upcoming, 1 is live and 2 is ended. Only the upcoming state shows the button,
 * and isAppoint and isBuy decide its text and enabled flag. A tap on it goes to the listener
 * registered through setOnOrderItemClickListener, with the row position and the item id as a
 * string. With no listener set, the tap does nothing.
 */
package cn.dormevia.feng.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.LiveStreamingListBean

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiveStreamingAdapter : BaseQuickAdapter<LiveStreamingListBean.RecordsBean, BaseViewHolder>(R.layout.item_live_streaming) {

    /**
     * Read at tap time rather than at bind time, so a listener set after rows are bound still
     * receives taps.
     */
    private var onOrderItemClickListener: LiveStreamingAdapter.OnOrderItemClickListener? = null
    fun setOnOrderItemClickListener(listener: OnOrderItemClickListener?) { onOrderItemClickListener = listener }

    override fun convert(helper: BaseViewHolder, item: LiveStreamingListBean.RecordsBean) {

        //图片
        Glide.with(mContext).load(item.picUrl).error(R.mipmap.ic_default)
            .centerCrop().into(helper.getView(R.id.iv_live_content))
        helper.setText(R.id.tv_title, item.title)

        // Shown again on every bind because rows are recycled; only the ended state hides it.
        val liveForeshowStar: ImageView = helper.getView(R.id.iv_live_fore)
        liveForeshowStar.visibility = View.VISIBLE

        when (item.state) {
            //直播预告
            0 -> {
                helper.setText(R.id.tv_live_title, "直播预告 ${item.startTime}开播")
                helper.setImageResource(R.id.iv_state, R.mipmap.icon_live_title)
                helper.setImageResource(R.id.iv_live_fore, R.mipmap.icon_foreshow)
                val btn_appointment = helper.getView<Button>(R.id.btn_live_appointment)
                //判断显示预约/已订阅
                btn_appointment.visibility = View.VISIBLE
                // For isAppoint values other than 0 and 1, the button stays visible but keeps the
                // text and enabled state left by whichever row last used this view.
                when (item.isAppoint) {
                    0 -> {
                        helper.setText(R.id.btn_live_appointment, "立即预约")
                        btn_appointment.isEnabled = true
                    }
                    1 -> {
                        //判断是否支付
                        if (item.isBuy == 1) {
                            helper.setText(R.id.btn_live_appointment, "已购买")
                            btn_appointment.isEnabled = false
                        } else {
                            helper.setText(R.id.btn_live_appointment, "立即购买")
                            btn_appointment.isEnabled = true
                        }
                    }
                }
                // Set on each bind of an upcoming row and replaces the recycled view's previous
                // listener, so the tap carries this item's id and its current adapter position.
                btn_appointment.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (onOrderItemClickListener != null) {
                            onOrderItemClickListener!!.onOrderItemClick(
                                helper.adapterPosition,
                                item.id.toString()
                            )
                        }
                    }
                })

            }
            //直播中
            1 -> {
                helper.setText(R.id.tv_live_title, "直播中")
                helper.setImageResource(R.id.iv_state, R.mipmap.icon_liveing)
                helper.setImageResource(R.id.iv_live_fore, R.mipmap.icon_live_pay)
                liveForeshowStar.visibility = View.VISIBLE
                helper.getView<Button>(R.id.btn_live_appointment).visibility = View.GONE
            }
            //直播结束
            2 -> {
                helper.setText(R.id.tv_live_title, "已结束")
                helper.setImageResource(R.id.iv_state, R.mipmap.icon_endding)
                helper.setImageResource(R.id.iv_live_fore, R.mipmap.icon_live_pay)
                helper.getView<Button>(R.id.btn_live_appointment).visibility = View.GONE
                liveForeshowStar.visibility = View.GONE
            }

        }

    }
    /**
     * Implemented by the host to react to the booking button; liveId is item.id converted with
     * toString.
     */
    interface OnOrderItemClickListener {
        fun onOrderItemClick(position: Int, liveId: String)
    }
}
