/*
 * Renders a search result page as a list of typed sections, each row holding a title, an "all"
 * button and a nested RecyclerView. For each row, convert turns the section's untyped dataList
 * back into JSON and decodes it into the bean type that item.type selects, then installs a fresh
 * layout manager and a child adapter for that section. Taps inside a nested list go to the
 * section's listener field, together with the nested position and the outer row's position.
 * isVisible decides whether sections 2 and 3 are filled in or blanked.
 */
package cn.dormevia.feng.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.ActivityListBean
import cn.dormevia.feng.bean.HomeUserListBean
import cn.dormevia.feng.bean.LiveStreamingListBean
import cn.dormevia.feng.bean.RecommendAudioBean
import cn.dormevia.feng.bean.SearchAllBean
import cn.dormevia.feng.bean.VideoListBean
import cn.dormevia.feng.tools.DensityUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The constructor's isVisible is copied into a nullable property, so the comparisons with 1 in
 * convert work on Int?.
 */
class SearchAllAdapter(isVisible: Int) :
    BaseQuickAdapter<SearchAllBean.ResultBean, BaseViewHolder>(R.layout.item_search_all) {
    /**
     * It is read during each bind, so changing it only affects rows bound afterwards; rows already
     * on screen keep their content until they are rebound.
     */
    var isVisible: Int? = isVisible

    /**
     * Each listener field is read when a tap happens, not when the row binds, so a listener set
     * after binding still gets events; while it is null, taps in that section are dropped.
     */
    var userListener: OnItemClickListener.UserListener? = null
    fun setOnUserItemListener(l: OnItemClickListener.UserListener) {
        this.userListener = l
    }

    var crossListener: OnItemClickListener.CrossListener? = null
    fun setOnCrossItemListener(l: OnItemClickListener.CrossListener) {
        this.crossListener = l
    }

    var audioListener: OnItemClickListener.AudioListener? = null
    fun setOnAudioItemListener(l: OnItemClickListener.AudioListener) {
        this.audioListener = l
    }

    var activityListener: OnItemClickListener.ActivityListener? = null
    fun setOnActivityItemListener(l: OnItemClickListener.ActivityListener) {
        this.activityListener = l
    }

    var liveListener: OnItemClickListener.LiveListener? = null
    fun setOnLiveItemListener(l: OnItemClickListener.LiveListener) {
        this.liveListener = l
    }

    var smallTheatreListener: OnItemClickListener.SmallTheatreListener? = null
    fun setOnSmallTheatreItemListener(l: OnItemClickListener.SmallTheatreListener) {
        this.smallTheatreListener = l
    }

    /**
     * Unlike the other listener fields, this one has a private setter, so outside code can assign
     * it only through setOnExclusiveItemListener.
     */
    var exclusiveListener: OnItemClickListener.ExclusiveListener? = null
        private set
    fun setOnExclusiveItemListener(l: OnItemClickListener.ExclusiveListener) {
        this.exclusiveListener = l
    }

    override fun convert(helper: BaseViewHolder, item: SearchAllBean.ResultBean) {
        // A new Gson is created on every bind and shared by whichever branch below runs.
        val gson = Gson()
        // dataList is serialized and then parsed again, so one generic field can become a
        // different bean list per section, for example HomeUserListBean records for type 1 or
        // VideoListBean records for types 6 and 7.
        val json = gson.toJson(item.dataList)
        val rv = helper.getView<RecyclerView>(R.id.rv)
        // The section type is stored as the "all" button's tag, so the outer item-child-click
        // handler can tell which section's button was tapped by reading the view tag.
        helper.addOnClickListener(R.id.tv_all).setTag(R.id.tv_all, item.type)
        // A type outside 1 to 7 matches no branch and binds nothing, so a recycled row keeps the
        // title and nested adapter from its last bind.
        when (item.type) {
            1 -> {
                helper.setText(R.id.tv, item.name)
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // RecordsBean objects instead of maps.
                val type = object : TypeToken<List<HomeUserListBean.PageBean.RecordsBean>>() {}.type
                val list = gson.fromJson<List<HomeUserListBean.PageBean.RecordsBean>>(json, type)
                val adapter = UserAdapter()
                // Only section 1 lays out horizontally. With vertical scrolling disabled, vertical
                // drags on the strip go to the outer list.
                rv.layoutManager = object : LinearLayoutManager(rv.context, HORIZONTAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rv.adapter = adapter
                adapter.setNewData(list)
                // helper.adapterPosition is read when the tap happens, so it gives the row's
                // current position, or RecyclerView.NO_POSITION (-1) if the row is being removed.
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    if (userListener != null) {
                        userListener?.onUserItemClickListener(adapter, view, position, helper.adapterPosition)
                    }
                }
            }
            2 -> {
                // Sections 2 and 3 bind only when isVisible is 1. Otherwise the row's title and
                // nested list are cleared.
                if (isVisible == 1) {
                    helper.setText(R.id.tv, item.name)
                    val type =
                        object : TypeToken<List<RecommendAudioBean.PageBean.RecordsBean>>() {}.type
                    val list =
                        gson.fromJson<List<RecommendAudioBean.PageBean.RecordsBean>>(json, type)
                    // Sections 2 and 3 use the same bean type and child adapter. They differ only
                    // in the listener: section 2 reports to audioListener and section 3 to
                    // crossListener.
                    val adapter = HomeRecommendAudioAdapter()
                    // Every vertical section turns off scrolling in its nested list, so vertical
                    // drags move the outer list instead.
                    rv.layoutManager = object : LinearLayoutManager(rv.context, VERTICAL, false) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    rv.adapter = adapter
                    adapter.setNewData(list)
                    adapter.setOnItemChildClickListener { adapter, view, position ->
                        if (audioListener != null) {
                            audioListener?.onAudioItemClickListener(
                                adapter,
                                view,
                                position,
                                helper.adapterPosition
                            )
                        }
                    }
                } else {
                    helper.setText(R.id.tv, "")
                    // Setting the adapter to null removes any list left from a previous bind of
                    // this recycled row. The layout manager from that bind stays in place.
                    rv.adapter = null
                }
            }
            3 -> {
                if (isVisible == 1) {
                    helper.setText(R.id.tv, item.name)
                    val type =
                        object : TypeToken<List<RecommendAudioBean.PageBean.RecordsBean>>() {}.type
                    val list =
                        gson.fromJson<List<RecommendAudioBean.PageBean.RecordsBean>>(json, type)
                    val adapter = HomeRecommendAudioAdapter()
                    rv.layoutManager = object : LinearLayoutManager(rv.context, VERTICAL, false) {
                        override fun canScrollVertically(): Boolean {
                            return false
                        }
                    }
                    rv.adapter = adapter
                    adapter.setNewData(list)
                    adapter.setOnItemChildClickListener { adapter, view, position ->
                        if (crossListener != null) {
                            crossListener?.onCrossItemClickListener(
                                adapter,
                                view,
                                position,
                                helper.adapterPosition
                            )
                        }
                    }
                } else {
                    helper.setText(R.id.tv, "")
                    rv.adapter = null
                }
            }
            4 -> {
                helper.setText(R.id.tv, item.name)
                val type = object : TypeToken<List<ActivityListBean.PageBean.RecordsBean>>() {}.type
                val list = gson.fromJson<List<ActivityListBean.PageBean.RecordsBean>>(json, type)
                val adapter = ActivityAdapter()
                rv.layoutManager = object : LinearLayoutManager(rv.context, VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rv.adapter = adapter
                adapter.setNewData(list)
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    if (activityListener != null) {
                        activityListener?.onActivityItemClickListener(
                            adapter,
                            view,
                            position,
                            helper.adapterPosition
                        )
                    }
                }
            }
            5 -> {
                helper.setText(R.id.tv, item.name)
                val type = object : TypeToken<List<LiveStreamingListBean.RecordsBean>>() {}.type
                val records = gson.fromJson<List<LiveStreamingListBean.RecordsBean>>(json, type)
                val adapter = LiveStreamingAdapter()
                rv.layoutManager = object : LinearLayoutManager(rv.context, VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rv.adapter = adapter
                adapter.setNewData(records)
                // Unlike the other sections, this one listens for taps on whole items rather than
                // child views. The order button is handled by a separate callback below.
                adapter.setOnItemClickListener { adapter, view, position ->
                    if (liveListener != null) {
                        liveListener?.onLiveItemClickListener(
                            adapter,
                            view,
                            position,
                            helper.adapterPosition
                        )
                    }
                }
                // The order callback passes the nested adapter and the live id to onLiveInfo
                // instead of a clicked view.
                adapter.setOnOrderItemClickListener(object : LiveStreamingAdapter.OnOrderItemClickListener {
                    override fun onOrderItemClick(position: Int, liveId: String) {
                        if (liveListener != null) {
                            liveListener?.onLiveInfo(adapter, liveId, position, helper.adapterPosition)
                        }
                    }
                })
            }
            // Sections 6 and 7 bind the same way with SmallTheatreAdapter. Section 6 reports to
            // smallTheatreListener and section 7 to exclusiveListener.
            6 -> {
                helper.setText(R.id.tv, item.name)
                val type = object : TypeToken<List<VideoListBean.PageBean.RecordsBean>>() {}.type
                val list = gson.fromJson<List<VideoListBean.PageBean.RecordsBean>>(json, type)
                val adapter = SmallTheatreAdapter()
                rv.layoutManager = object : LinearLayoutManager(rv.context, VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rv.adapter = adapter
                adapter.setNewData(list)
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    if (smallTheatreListener != null) {
                        smallTheatreListener?.onSmallTheatreItemClickListener(
                            adapter,
                            view,
                            position,
                            helper.adapterPosition
                        )
                    }
                }
            }
            7 -> {
                helper.setText(R.id.tv, item.name)
                val type = object : TypeToken<List<VideoListBean.PageBean.RecordsBean>>() {}.type
                val list = gson.fromJson<List<VideoListBean.PageBean.RecordsBean>>(json, type)
                val adapter = SmallTheatreAdapter()
                rv.layoutManager = object : LinearLayoutManager(rv.context, VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                rv.adapter = adapter
                adapter.setNewData(list)
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    if (exclusiveListener != null) {
                        exclusiveListener?.onExclusiveItemClickListener(
                            adapter,
                            view,
                            position,
                            helper.adapterPosition
                        )
                    }
                }
            }
        }
    }

    /**
     * Child adapter for the horizontal user strip in section 1. It shows the avatar, nickname and
     * follow button for each user.
     */
    class UserAdapter :
        BaseQuickAdapter<HomeUserListBean.PageBean.RecordsBean, BaseViewHolder>(
            R.layout.item_user
        ) {
        override fun convert(helper: BaseViewHolder, item: HomeUserListBean.PageBean.RecordsBean) {
            // Both the button and the whole card are child-click views. Section 1 forwards either
            // tap the same way, so the listener has to check view.id to tell them apart.
            helper.addOnClickListener(R.id.tv_btn)
            helper.addOnClickListener(R.id.cl)
            val cl = helper.getView<ConstraintLayout>(R.id.cl)
            // Only the last card gets a 15dp end margin, and every other card gets a 15dp start
            // margin. With three users, positions 0 and 1 get start margins and position 2 gets
            // the end margin. A single user gets only the end margin.
            if (helper.layoutPosition == data.size - 1) {
                // The cast assumes the card's root is laid out directly by the RecyclerView, so
                // its params are RecyclerView.LayoutParams.
                val layoutParams = cl.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginEnd = DensityUtil.dp2px(cl.context, 15f)
                cl.layoutParams = layoutParams
            } else {
                val layoutParams = cl.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = DensityUtil.dp2px(cl.context, 15f)
                cl.layoutParams = layoutParams
            }
            // This loads the default avatar into the same ImageView that the head-portrait request
            // below targets, and that later request replaces it.
            Glide.with(mContext)
                .load(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .circleCrop()
                .into(helper.getView<ImageView>(R.id.iv))
            helper.setText(R.id.tv_name, item.nickname)
            // If the head portrait fails to load, the default avatar is shown through error().
            Glide.with(mContext)
                .load(item.headPortrait)
                .error(R.mipmap.ic_default_avatar)
                .circleCrop()
                .into(helper.getView<ImageView>(R.id.iv))
            // Only isFollow == 1 shows the "followed" state, with dark text on the gray outlined
            // background. Any other value shows "follow" in white text on the other background.
            if (item.isFollow == 1) {
                helper.setText(R.id.tv_btn, "已关注")
                helper.setTextColor(R.id.tv_btn, Color.parseColor("#333333"))
                helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_stoke_gray_4)
            } else {
                helper.setText(R.id.tv_btn, "关注")
                helper.setTextColor(R.id.tv_btn, Color.parseColor("#ffffff"))
                helper.setBackgroundRes(R.id.tv_btn, R.drawable.bg_round_cyna_4)
            }
        }
    }

    /**
     * Listener interfaces, one per section. Each callback receives the nested adapter, the tapped
     * view, the position in the nested list, and _pos, the outer row's position at tap time.
     */
    interface OnItemClickListener {
        interface UserListener {
            fun onUserItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
        }

        interface CrossListener {
            fun onCrossItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
        }

        interface AudioListener {
            fun onAudioItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
        }

        interface ActivityListener {
            fun onActivityItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
        }

        interface SmallTheatreListener {
            fun onSmallTheatreItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
        }

        interface ExclusiveListener {
            fun onExclusiveItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
        }

        /**
         * The only listener with two callbacks: one for taps on whole items and one for the order
         * button.
         */
        interface LiveListener {
            fun onLiveItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int, _pos: Int)
            /**
             * Called for the order button of a live item. The position is the nested list index,
             * and _pos the section row's position.
             */
            fun onLiveInfo(adapter: BaseQuickAdapter<*, *>, liveId:String,position: Int, _pos: Int)
        }
    }
}
