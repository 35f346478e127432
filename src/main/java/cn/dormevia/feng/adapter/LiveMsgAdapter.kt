/*
 * Renders live-stream chat lines as HTML in a single TextView. Each line starts with the sender's
 * nickname in grey and a full-width colon, followed by a body chosen by comment.type. Type 0 is a
 * plain comment, type 1 a reward, and every other type a prize message. The last two add a fixed
 * prefix and show the content in teal.
 */
package cn.dormevia.feng.adapter

import android.os.Build
import android.text.Html
import android.widget.TextView
import cn.dormevia.feng.R
import cn.dormevia.feng.bean.LiveMsgBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiveMsgAdapter : BaseQuickAdapter<LiveMsgBean, BaseViewHolder>(R.layout.item_live_msg) {

    override fun convert(helper: BaseViewHolder, item: LiveMsgBean) {
        val color = "<font color = '#999999'>" + item.comment.commentUser.nickname + "：</font>" + item.comment.content
        val tv = helper.getView<TextView>(R.id.tv_content)
        if (item.comment.type == 0) {
            // The two-argument form needs API 24 (N), so earlier devices use the one-argument
            // form, which parses in the legacy mode as well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.text = Html.fromHtml(color, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tv.text = Html.fromHtml(color)
            }
        } else if (item.comment.type == 1) {
            // This inner color shadows the outer one, so a reward line reads nickname, colon,
            // prefix, then the content in teal.
            var str = "打赏了<font color='#14BEB8'>" + item.comment.content + "</font>"
            val color = "<font color = '#999999'>" + item.comment.commentUser.nickname + "：</font>" + str
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.text = Html.fromHtml(color, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tv.text = Html.fromHtml(color)
            }
        } else {
            // Any type other than 0 or 1, unknown values included, ends up here and shows the
            // prize prefix.
            var str = "获奖<font color='#14BEB8'>" + item.comment.content + "</font>"
            val color = "<font color = '#999999'>" + item.comment.commentUser.nickname + "：</font>" + str
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.text = Html.fromHtml(color, Html.FROM_HTML_MODE_LEGACY)
            } else {
                tv.text = Html.fromHtml(color)
            }
        }

    }
}
