/*
 * Lists the users tied to a live stream, each shown as a circular avatar above or beside a
 * nickname.
 */
package cn.dormevia.feng.adapter

import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.LiveStreamingDetailBean
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiveActorAdapter : BaseQuickAdapter<LiveStreamingDetailBean.ResultBean.RelationUserListBean, BaseViewHolder>(R.layout.item_live_actor) {

    override fun convert(helper: BaseViewHolder, item: LiveStreamingDetailBean.ResultBean.RelationUserListBean) {
        // Circle cropping is asked for both through the options and through circleCrop().
        // dontAnimate drops the transition so a recycled row shows its image at once, and a failed
        // load shows ic_default.
        Glide.with(mContext).load(item.headPortrait)
            .apply(RequestOptions.circleCropTransform())
            .error(R.mipmap.ic_default)
            .dontAnimate()
            .circleCrop().into(helper.getView<ImageView>(R.id.iv_actor_avatar))
        helper.setText(R.id.tv_actor_name, item.nickname)
    }

}
