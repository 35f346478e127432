/*
 * Binds each user related to a video as a circular avatar and a nickname, and shows ic_default
 * when the avatar fails to load.
 */
package cn.dormevia.feng.adapter

import cn.dormevia.feng.R
import cn.dormevia.feng.bean.VideoDetailBean

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VideoActorAdapter : BaseQuickAdapter<VideoDetailBean.ResultBean.RelationUserListBean, BaseViewHolder>(R.layout.item_live_actor) {
    override fun convert(helper: BaseViewHolder, item: VideoDetailBean.ResultBean.RelationUserListBean) {
        // dontAnimate shows the result without a transition, so a recycled row switches avatars at
        // once.
        Glide.with(mContext)
            .load(item.headPortrait)
            .apply(RequestOptions.circleCropTransform())
            .error(R.mipmap.ic_default)
            .dontAnimate()
            .circleCrop()
            .into(helper.getView(R.id.iv_actor_avatar))

        helper.setText(R.id.tv_actor_name,item.nickname)

    }
}
