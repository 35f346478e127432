/*
 * Grid cell adapter that HomeModuleAdapter uses for type-0 modules. Each cell shows a program's
 * name, its description and its picture, loaded through GlideUtils with the owning Activity.
 */
package cn.dormevia.feng.adapter

import android.app.Activity
import android.widget.ImageView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.Program
import cn.dormevia.feng.tools.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeVideoAdapter(data: MutableList<Program>?, activity: Activity) :
    BaseQuickAdapter<Program, BaseViewHolder>(R.layout.item_home_video, data) {

    var context = activity

    override fun convert(helper: BaseViewHolder, item: Program?) {
        // Calling toString on a null item or field gives the text "null", so missing data shows
        // that word rather than a blank.
        helper.setText(R.id.tv_nickname, item?.name.toString())
            .setText(R.id.tv_desc, item?.description.toString())
        GlideUtils.showImageWithActivity(
            context,
            item?.picUrl,
            helper.getView<ImageView>(R.id.riv)
        )
    }
}
