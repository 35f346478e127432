/*
 * Binds one of the user's own posts into an item_mine_friend_circle row. It shows the review
 * status from isPass, splits addTime into a year line and a month-day line, and sets the text.
 * Then, by type, it either fills a nested three-column image grid or shows a video area whose
 * layout depends on videoType. Taps on the root, the review-failure block, the play icon and the
 * cover go to the host through the adapter's child-click mechanism. Only taps in the image grid
 * are handled here, by opening ImageBrowseActivity.
 */
package cn.dormevia.feng.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.ImageBrowseActivity
import cn.dormevia.feng.bean.MinePublishBean
import cn.dormevia.feng.tools.ToastUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MineFriendCircleAdapter
    : BaseQuickAdapter<MinePublishBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_mine_friend_circle) {

    override fun convert(helper: BaseViewHolder, item: MinePublishBean.PageBean.RecordsBean) {
        // Registered on every bind, so the host's item-child listener receives these taps with
        // this row's position.
        helper.addOnClickListener(R.id.ll_examine_failed)
        helper.addOnClickListener(R.id.ll_root)
        helper.addOnClickListener(R.id.iv_video_play)
        helper.addOnClickListener(R.id.iv_video_cover)

        //根据审核状态：是否审核中，是否审核未通过，审核通过  显示不同视图
        if (item.isPass == 2) {//审核失败
            helper.setGone(R.id.ll_examine_failed, true)
            helper.setGone(R.id.tv_examine, false)
        } else {//审核成功或审核中
            if (item.isPass == 0) {
                helper.setGone(R.id.tv_examine, true)
            } else {
                helper.setGone(R.id.tv_examine, false)
            }
            helper.setGone(R.id.ll_examine_failed, false)
        }

        //设置时间显示
        val addTime = item.addTime
        if (addTime != null) {
            // Example: for a value shaped "YYYY-MM-DD hh:mm", tv_year gets "YYYY" and tv_date gets
            // "MM.DD hh:mm". A null value, or one of 8 characters or fewer, leaves both views as
            // the recycled row had them.
            if (addTime.length > 8) {
                helper.setText(R.id.tv_date, addTime.substring(5).replace("-", "."))
                helper.setText(R.id.tv_year, addTime.substring(0, 4))
            }
        }

        //显示内容
        helper.setText(R.id.tv_content, item.content)

        //0.动态 1.剧组
        if (item.type == 0) {
            helper.setGone(R.id.rv_friend_image, true)
            helper.setGone(R.id.rl_video, false)

            val rv_friend_image = helper.getView<RecyclerView>(R.id.rv_friend_image)
            // A fresh adapter and layout manager are built on each bind, so the grid shows only
            // this item's files.
            val photoAdapter = PhotoShowAdapter()
            var imageArray: ArrayList<String> = ArrayList()
            val files = item.files //多个图片 用,隔开
            // A value with no comma becomes a one-element list; a null or blank value leaves the
            // list empty and the grid shows nothing.
            if (files != null && files.trim().toString() != "") {
                if (files.indexOf(",") == -1) {
                    imageArray.add(item.files)
                } else {
                    imageArray = files.split(",") as ArrayList<String>
                }
            }
            rv_friend_image.layoutManager = GridLayoutManager(mContext, 3)
            rv_friend_image.adapter = photoAdapter
            photoAdapter.setNewData(imageArray)
            photoAdapter.setOnItemClickListener(object :
                BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                    // Reads the list back from the nested adapter, so the browser receives exactly
                    // the images shown, with i as the tapped index.
                    val images = photoAdapter.data as ArrayList<String>
                    if (images != null && images.isNotEmpty()) {
                        val intent = Intent(mContext, ImageBrowseActivity::class.java)
                        intent.putStringArrayListExtra("images", images)
                        intent.putExtra("position", i)
                        mContext.startActivity(intent)
                    } else {
                        ToastUtil.showShortToast(mContext, "无可预览图片")
                    }
                }
            })
        } else {
            //0.电影 1.剧
            if (item.videoType == 0) { //0.电影
                helper.setGone(R.id.rv_friend_image, false)
                helper.setGone(R.id.rl_video, true)
                helper.setGone(R.id.rl_video_type_1, false)
                helper.setGone(R.id.rl_video_type_2, false)
                helper.setGone(R.id.iv_video_play, false)//播放按钮
                helper.setGone(R.id.tv_video_count, true)//影视剧个数

                helper.setGone(R.id.tv_duration, true)//时长
                helper.setGone(R.id.iv_video_cover, true)//图片
                // Clearing the drawable first keeps a recycled row from showing the previous
                // item's picture until Glide finishes.
                helper.getView<ImageView>(R.id.iv_video_cover).setImageDrawable(null)
                helper.setImageResource(R.id.iv_video_cover, R.mipmap.ic_default)
                Glide.with(mContext).load(item.indexPic)
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default)
                    .centerCrop()
                    .into(helper.getView(R.id.iv_video_cover))
            } else {//1.剧
                helper.setGone(R.id.rv_friend_image, false)
                helper.setGone(R.id.rl_video, true)
                helper.setGone(R.id.rl_video_type_1, true)
                helper.setGone(R.id.rl_video_type_2, true)
                helper.setGone(R.id.iv_video_play, true)//播放按钮
                helper.setGone(R.id.tv_video_count, false)//影视剧个数

                helper.setGone(R.id.tv_duration, false)//时长
                helper.setGone(R.id.iv_video_cover, false)//图片
                helper.getView<ImageView>(R.id.iv_video_cover).setImageDrawable(null)
                // In this branch the cover view is hidden, and the picture is loaded into the
                // play-icon view instead.
                Glide.with(mContext).load(item.indexPic)
                    .placeholder(R.mipmap.ic_default)
                    .error(R.mipmap.ic_default)
                    .centerCrop()
                    .into(helper.getView(R.id.iv_video_play))
            }

        }
    }
}
