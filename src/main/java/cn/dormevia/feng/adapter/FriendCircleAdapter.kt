/*
 * Binds friend-circle posts to list rows. Each bind sets the avatar, name, text and time, then
 * takes one of three layouts: a nested three-column image grid for type 0, or for other types a
 * cover image whose views depend on videoType. Child clicks on the row, the video and cover views,
 * the like icon and count, and share are registered for the caller to handle. The grid gets its
 * own PhotoShowAdapter, and tapping a thumbnail opens ImageBrowseActivity with the whole url list
 * and the tapped index. Comment and like counts are formatted, and the like icon follows isLike.
 */
package cn.dormevia.feng.adapter

import android.content.Intent
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.activity.ImageBrowseActivity
import cn.dormevia.feng.bean.FriendCircleListBean
import cn.dormevia.feng.tools.CommonUtils
import cn.dormevia.feng.tools.ToastUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FriendCircleAdapter : BaseQuickAdapter<FriendCircleListBean.PageBean.RecordsBean, BaseViewHolder>(R.layout.item_friend_circle) {

    override fun convert(helper: BaseViewHolder, item: FriendCircleListBean.PageBean.RecordsBean) {
        helper.run {
            addOnClickListener(R.id.cl)
            addOnClickListener(R.id.iv_video)
            addOnClickListener(R.id.iv_play_image)
            addOnClickListener(R.id.iv_dz_btn)
            addOnClickListener(R.id.tv_dz_num)
            addOnClickListener(R.id.iv_share)
            // Empty content passes false to setGone, so posts with no text take up no space for
            // it.
            if (item.content.isNotEmpty()) {
                setGone(R.id.tv_content, true)
            } else {
                setGone(R.id.tv_content, false)
            }
            Glide.with(mContext).load(item.relationUser.headPortrait)
                .error(R.mipmap.ic_default_avatar).circleCrop().into(getView(R.id.iv))
            helper.setText(R.id.tv_name,  item.relationUser.nickname)
            helper.setText(R.id.tv_content, item.content)
            helper.setText(R.id.tv_time, item.publishTime)

            // Type 0 shows the image grid and hides the video block; every other type does the
            // reverse.
            if (item.type == 0) {
                setGone(R.id.rv, true)
                setGone(R.id.rl_video, false)
                val recyclerView = getView<RecyclerView>(R.id.rv)
                // A fresh adapter and url list are made on each bind, so a recycled row never
                // shows the previous post's images.
                val adapter = PhotoShowAdapter()
                var photos = ArrayList<String>()
                // files holds one url or a comma separated list of urls
                if (item.files != null) {
                    if (item.files.trim() != "") {
                        if (item.files.indexOf(",") == -1) {
                            photos.add(item.files)
                        } else {
                            // For "a,b,c" the split gives three urls, one per grid cell; a null or
                            // blank value leaves the list empty.
                            photos = ArrayList(listOf(*item.files.split(",".toRegex()).toTypedArray()))
                        }
                    }
                }
                // The grid is laid out in full inside the outer list, and turning off its vertical
                // scrolling keeps it from taking scroll gestures from the outer list.
                val gridLayoutManager = object : GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                recyclerView.setLayoutManager(gridLayoutManager)
                recyclerView.setAdapter(adapter)
                adapter.setNewData(photos)
                // Both the list and the position come from the grid adapter, so the browser opens
                // on the tapped image among the same urls.
                adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
                    val arrayList =
                        adapter.data as ArrayList<*>
                    if (arrayList.isNotEmpty()) {
                        val intent =
                            Intent(mContext, ImageBrowseActivity::class.java)
                        // The receiving activity reads the list under "images" and the start index
                        // under "position".
                        intent.putStringArrayListExtra("images", arrayList as java.util.ArrayList<String>)
                        intent.putExtra("position", position)
                        mContext.startActivity(intent)
                    } else {
                        ToastUtil.showShortToast(mContext, "无可预览图片")
                    }
                })
            } else {
                // For videoType 0 the cover goes into iv_play_image and the description, divider
                // and iv_video are hidden; any other value puts it in iv_video and hides the
                // default image, play label and iv_play_image.
                if (item.videoType == 0) {
                    setGone(R.id.rv, false)
                    setGone(R.id.rl_video, true)
                    setGone(R.id.tv_des, false)
                    setGone(R.id.view, false)
                    setGone(R.id.iv_video, false)
                    setGone(R.id.iv_default, true)
                    setGone(R.id.tv_play, true)
                    setGone(R.id.iv_play_image, true)
                    // Clearing the drawable first drops the image a recycled row had, and the
                    // default resource stays until Glide delivers the cover or fails back to it.
                    getView<ImageView>(R.id.iv_play_image).setImageDrawable(null)
                    helper.setImageResource(R.id.iv_play_image, R.mipmap.ic_default)
                    Glide.with(mContext).load(item.indexPic).placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default).centerCrop().into(getView<ImageView>(R.id.iv_play_image))
                }else{
                    setGone(R.id.rv, false)
                    setGone(R.id.rl_video, true)
                    setGone(R.id.tv_des, true)
                    setGone(R.id.view, true)
                    setGone(R.id.iv_video, true)
                    setGone(R.id.iv_default, false)
                    setGone(R.id.tv_play, false)
                    setGone(R.id.iv_play_image, false)
                    getView<ImageView>(R.id.iv_play_image).setImageDrawable(null)
                    Glide.with(mContext).load(item.indexPic).placeholder(R.mipmap.ic_default)
                        .error(R.mipmap.ic_default).centerCrop().into(getView<ImageView>(R.id.iv_video))
                }
            }
            // Counts go through formatBigNum as strings, the same as on other list rows.
            helper.setText(R.id.tv_pl_num, CommonUtils.formatBigNum(item.commentNumber.toString()))
            helper.setText(R.id.tv_dz_num, CommonUtils.formatBigNum(item.likeNumber.toString()))
            // Only 1 shows the liked icon; any other value shows the unliked one.
            if (item.isLike == 1){
                helper.setImageResource(R.id.iv_dz_btn,R.mipmap.icon_zan_s)
            }else{
                helper.setImageResource(R.id.iv_dz_btn,R.mipmap.icon_zan_un)
            }
        }
    }
}
