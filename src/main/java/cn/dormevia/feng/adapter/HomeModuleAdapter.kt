/*
 * Binds home-page modules into item_home_module and switches each row between two forms by
 * item.type. Type 0 gives a two-column grid of programs with a "more" link, and any other type
 * gives a horizontal strip of rankings. The nested RecyclerViews get new adapters on every bind. A
 * tap on a program in either form goes to rankPayListener.pay when a listener is set. A "more" tap
 * starts VideoListActivity or RankListActivity with the module's or ranking's id and title. The
 * host sets rankName and rankPayListener on this adapter.
 */
package cn.dormevia.feng.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.RankListActivity
import cn.dormevia.feng.activity.VideoListActivity
import cn.dormevia.feng.bean.Module
import cn.dormevia.feng.bean.Program
import cn.dormevia.feng.bean.Ranking
import cn.dormevia.feng.tools.GlideUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeModuleAdapter(activity: Activity) :
    BaseQuickAdapter<Module, BaseViewHolder>(R.layout.item_home_module) {
    /**
     * Activity from the constructor, handed to each nested HomeVideoAdapter so it can load images
     * with it.
     */
    val context: Activity
    /**
     * Title shown on ranking rows in place of item.title; it stays empty until the host assigns
     * it.
     */
    var rankName = ""
    /**
     * Receives the Program a user taps in either row form; while null, taps on programs do
     * nothing.
     */
    var rankPayListener: RankPayListener? = null
    var isVisible = View.VISIBLE

    interface RankPayListener {
        fun pay(bean: Program)
    }

    override fun convert(helper: BaseViewHolder, item: Module) {
        // setGone keeps a view shown when its flag is true, so type 0 shows rv_video and tv_more
        // and type 1 shows rv_rank; any other type hides all three but still runs the ranking
        // branch below.
        helper.setGone(R.id.rv_video, item.type == 0)
            .setGone(R.id.rv_rank, item.type == 1)
            .setGone(R.id.tv_more, item.type == 0)
        // Ranking rows get the grey background and all others get white.
        helper.setBackgroundColor(
            R.id.bg,
            ContextCompat.getColor(mContext, if (item.type == 1) R.color.color_f8f8f8 else R.color.white)
        )
        helper.setText(R.id.tv_title, if (item.type == 0) item.title else rankName)
        GlideUtils.loadImage(
            Glide.with(mContext),
            helper.getView<ImageView>(R.id.img_icon),
            item.icon,
            R.mipmap.ic_exclusive
        )
        if (item.type == 0) {
            val recyclerView_video = helper.getView<RecyclerView>(R.id.rv_video)
            // A new adapter on each bind keeps a recycled row from showing the previous module's
            // programs; the cast hands over the module's own list, not a copy.
            recyclerView_video.adapter = HomeVideoAdapter(item.programList as MutableList<Program>?, context)
            val mLayoutManager = GridLayoutManager(mContext, 2)
            recyclerView_video.layoutManager = mLayoutManager
            val adapter1 = recyclerView_video.adapter as HomeVideoAdapter
            // position indexes the same programList given to HomeVideoAdapter, so position 3 pays
            // for this module's fourth program.
            adapter1.setOnItemClickListener { adapter, view, position ->
                if (rankPayListener != null)
                    rankPayListener!!.pay(item.programList!![position]!!)
            }
            val tvMore = helper.getView<TextView>(R.id.tv_more)
            tvMore.setOnClickListener {
                // The "type" extra is always 0 here, because this branch runs only for type 0.
                mContext.startActivity(
                    Intent(
                        mContext,
                        VideoListActivity::class.java
                    ).putExtra("type", item.type!!)
                        .putExtra("title", item.title)
                        .putExtra("id", item.relationId)
                        .putExtra("INTENT_KEY_ENTER_TYPE_DJMZ", true)
                )
            }
        } else {
            // Like the video grid, the ranking strip gets a new adapter and a horizontal layout
            // manager on every bind, then takes this module's rankingList.
            val rankAdapter = RankAdapter()
            val recyclerView = helper.getView<RecyclerView>(R.id.rv_rank)
            recyclerView.adapter = rankAdapter
            val mLayoutManager = LinearLayoutManager(mContext)
            mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = mLayoutManager
            rankAdapter.setNewData(item.rankingList)
            // The "more" views open the full list for the tapped Ranking. The three podium cards
            // pay for entries 0, 1 and 2 of its programList, so tapping a card needs at least that
            // many entries.
            rankAdapter.setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as Ranking
                if (view.id == R.id.iv_more || view.id == R.id.tv_more) {
                    mContext.startActivity(
                        Intent(mContext, RankListActivity::class.java)
                            .putExtra("id", bean.relationId)
                            .putExtra("title", bean.title)
                    )
                } else {
                    if (view.id == R.id.cl_first) {
                        if (rankPayListener != null)
                            rankPayListener!!.pay(bean.programList!![0]!!)
                    } else if (view.id == R.id.cl_second) {
                        if (rankPayListener != null)
                            rankPayListener!!.pay(bean.programList!![1]!!)
                    } else if (view.id == R.id.cl_third) {
                        if (rankPayListener != null)
                            rankPayListener!!.pay(bean.programList!![2]!!)
                    }
                }
            }
        }
    }

    init {
        context = activity
    }
}
