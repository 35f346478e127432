/*
 * Confirmation callback that asks the activity's presenter to remove the comment at the stored
 * list position, by its id.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.tools.DialogUtils

internal class CommentDeleteCallBack(val listener: CommentItemClickListener, val position: Int) : DialogUtils.StringCallBack1 {
    override fun onCallBack(content: String?, type: Int) {
        listener.activity.presenter.removeComment(listener.activity.commentListAdapter?.data?.get(position)?.id!!)
    }
}
